/*
 * Extracts packaged content into the bundle directory at most once per stored app version, then
 * calls onComplete. execute compares the stored version, deletes the old bundle directory, and its
 * callback starts extraction of every content reference. Each extractor reports back to
 * onContentExtracted, which counts successes in unzippedIds and passes the overall result to
 * onUnzipFinished. Success stores the version and calls onComplete. Failure logs an event and
 * shows a retry dialog whose button runs execute again, which first empties unzippedIds.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.app.Activity
import callback.ExtractCallback
import storage.ContentExtractor
import storage.StoragePaths
import com.fenrivel.utils.helpers.AppPreferences
import com.fenrivel.utils.helpers.DialogHelper
import com.zariba.vipklaverjas.R
import java.io.File
import analytics.EventTracker
import logging.AppLog

class BundleUnzipper(
    private var activity: Activity,
    private var onComplete: () -> Unit
): Command {

    /**
     * Supplies the content references, their file paths and the bundle directory, which is both
     * deleted and extracted into.
     */
    private val bundleManager = StoragePaths(activity)

    /**
     * Ids of references extracted so far; cleared on each execute so that a retry counts from
     * zero.
     */
    private var unzippedIds = mutableListOf<String>()

    private fun cleanOldContentAndUnzip() {
        AppLog.logMessage(activity,"Old content deleted!", true)
        extractAllContents { failedToUnzipBundle ->
            onUnzipFinished(failedToUnzipBundle)
        }
    }

    private fun onUnzipFinished(unzipFailed: Boolean) {
        if(!unzipFailed) {
            AppLog.logMessage(activity,"Unzipping complete!", true)
            // Must equal the literal that execute compares against, so the next run skips
            // extraction.
            AppPreferences.setAppVersion("4.17.5.154")

            onComplete()
        }
        else {
            AppLog.logMessage(activity,"Error occurred while unzipping bundle content", true)

            showUpdateFailure()
        }
    }

    private fun extractAllContents(onResult: ExtractCallback) {
        try {
            val contentList = bundleManager.getContentReferences()
            contentList.forEach { listItem ->
                ContentExtractor(
                    null,
                    filePath = bundleManager.getContentPath(listItem),
                    destinationPath = bundleManager.getBundleDirectory()
                ) { failed -> onContentExtracted(onResult, listItem, contentList, failed) }
            }
        }
        catch(e: Exception) {
            // A failure while listing references shows the dialog directly, without going through
            // onResult.
            showUpdateFailure()
            AppLog.logException(activity, e, false)
        }
    }

    private fun onContentExtracted(
        onResult: ExtractCallback,
        contentReferenceId: String,
        contentList: List<String>,
        unzipFailed: Boolean) {
        if(!unzipFailed) {
            unzippedIds.add(contentReferenceId)

            // With three references, the third success brings the count to three and reports
            // overall success once.
            if(unzippedIds.size == contentList.size) {
                onResult.onExtracted(false)
            }
        }
        else {
            onResult.onExtracted(true)
        }
    }

    private fun showUpdateFailure() {
        EventTracker.logEvent("update_failed",null)

        try {

            activity.runOnUiThread {
                showUpdateFailedDialog()
            }
        }
        catch(e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showUpdateFailedDialog() {
        val title = activity.resources.getString(R.string.alert_title_FailedToUpdateVersion)
        val message = activity.resources.getString(R.string.alert_message_FailedToUpdateVersion)
        val button = activity.resources.getString(R.string.alert_button_Retry)

        // The retry callback re-runs the whole command, including deleting the bundle directory
        // again.
        DialogHelper.showAlert(title, message, button,
            { retryExecute() }, null, null, activity, activity.isFinishing)
    }

    private fun retryExecute() {
        execute()
    }

    override fun execute() {
        try  {
            unzippedIds.clear()
        }
        catch(e: Exception) {
            AppLog.logException(activity, e, false)
        }

        // The bundle is unzipped once per app version
        if(AppPreferences.appVersion != "4.17.5.154") {
            AppLog.logMessage(activity,"Bundle is not zipped.", true)

            bundleManager.deleteDirectory(File(bundleManager.getBundleDirectory()))
            { cleanOldContentAndUnzip() }
        }
        else {
            AppLog.logMessage(activity,"Bundle Already zipped.", true)
            onComplete()
        }
    }
}
