/*
 * Writes this app's environment file. It reads both URLs from preferences, has EnvironmentManager
 * build updated content for a fixed production build type, and writes the result through
 * TemplateFiles to the path from StoragePaths. The write callback reports to onEnvironmentSetup,
 * which either calls onSuccess or logs an event and shows a retry dialog. Retrying runs execute
 * again with new helper instances.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.app.Activity
import app.environment.EnvironmentManager
import app.template.TemplateFiles
import storage.StoragePaths
import com.fenrivel.utils.helpers.AppPreferences
import com.fenrivel.utils.helpers.DialogHelper
import com.zariba.vipklaverjas.R
import analytics.EventTracker
import logging.AppLog

class EnvironmentSetupCommand(
    private var activity: Activity,
    private var onSuccess: () -> Unit
): Command {

    private fun onEnvironmentSetup(environmentFailed: Boolean) {
        if(!environmentFailed) {
            AppLog.logMessage(activity,"Environment is ready!", true)
            onSuccess()
        }
        else {
            AppLog.logMessage(activity,"Failed to setup environment!", true)

            showSetupFailure()
        }
    }

    private fun showSetupFailure() {
        EventTracker.logEvent("update_failed",null)

        try {

            // runOnUiThread runs the dialog code at once when already on the UI thread, or posts
            // it there from any other thread.
            activity.runOnUiThread {
                showSetupFailedDialog()
            }
        }
        catch(e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showSetupFailedDialog() {
        val title = activity.resources.getString(R.string.alert_title_FailedToUpdateVersion)
        val message = activity.resources.getString(R.string.alert_message_FailedToUpdateVersion)
        val button = activity.resources.getString(R.string.alert_button_Retry)

        DialogHelper.showAlert(title, message, button,
            { retrySetup() }, null, null, activity, activity.isFinishing)
    }

    private fun retrySetup() {
        // A retry reads the preferences again, so URLs set since the failure are used.
        execute()
    }

    override fun execute() {
        AppLog.logMessage(activity,"Setting up environment...", true)

        val storagePaths = StoragePaths(activity)
        val environmentManager = EnvironmentManager()
        val templateFiles = TemplateFiles()

        val authUrl = AppPreferences.envApiUrl
        val socketUrl = AppPreferences.socketUrl
        // Passed unchanged to configureEnvironment on every run.
        val buildType = "production"

        // Both URLs must be set in preferences before execute. A missing one throws here, before
        // any file is written. An environment file that can't be read fails the setup.
        val updatedEnvironment = environmentManager.configureEnvironment(
            storagePaths, authUrl!!, socketUrl!!, buildType) ?: return onEnvironmentSetup(true)

        try {
            templateFiles.writeFile(updatedEnvironment,
                storagePaths.getEnvironmentFilePath()) { failed -> onEnvironmentSetup(failed) }
        }
        catch(e: Exception) {
            // An exception thrown by writeFile is only printed; neither onSuccess nor the dialog
            // follows.
            e.printStackTrace()
        }
    }
}
