/*
 * Decides at startup whether the installed build must be updated before the app continues. When
 * the FORCE_UPDATE_CHECK resource flag is set, execute compares the remote-config "app_version"
 * string with BuildConfig.VERSION_NAME through VersionUtils.isNewerVersion. If the remote version
 * is newer it shows an alert whose button runs onUpdate; otherwise it calls onSuccess. When the
 * flag is off, the remote check is skipped and onSuccess runs at once.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.app.Activity
import com.fenrivel.utils.helpers.DialogHelper
import com.fenrivel.utils.helpers.VersionUtils
import com.zariba.vipklaverjas.BuildConfig
import com.zariba.vipklaverjas.R
import logging.AppLog
import config.RemoteConfigProvider

class CheckAppUpdateCommand(private val activity: Activity, private var onUpdate: () -> Unit, private var onSuccess: () -> Unit): Command{

    /**
     * Only the update button gets an action here, so tapping it runs onUpdate, and onSuccess is
     * never called on this path.
     */
    private fun showUpdateAlert(){
        val title = activity.resources.getString(R.string.alert_title_NewAppUpdate)
        val message = activity.resources.getString(R.string.alert_message_NewAppUpdate)
        val buttonTitle = activity.resources.getString(R.string.alert_button_Update)
        DialogHelper.showAlert(title,
            message,
            buttonTitle,
            Runnable { onUpdate() },
            null,
            null,
            activity,
            activity.isFinishing
        )
    }

    override fun execute(){
        if(activity.resources.getBoolean(R.bool.FORCE_UPDATE_CHECK)) {
            val remoteVersion: String = RemoteConfigProvider.getInstance().remoteConfig.getString("app_version")
            AppLog.logMessage(activity, "Remote version is $remoteVersion", true)
            val versionUpdate: Boolean =
                VersionUtils.isNewerVersion(remoteVersion, BuildConfig.VERSION_NAME)
            if (versionUpdate) {
                AppLog.logMessage(activity, "Remote version is larger. Update now!", true)
                // runOnUiThread lets execute be called from any thread while the dialog is still
                // built on the UI thread.
                activity.runOnUiThread { showUpdateAlert() }
            } else {
                onSuccess()
            }
        }
        else{
            AppLog.logMessage(activity, "Remote version is lower or equal with current app version.", true)
            onSuccess()
        }
    }
}
