/*
 * Gates the next startup step on network access. execute checks NetworkUtils, then logs and tracks
 * the outcome, and calls onAvailable only when a connection is found. Otherwise it shows a
 * no-connection alert whose Retry button re-runs execute, so the check repeats on each tap until
 * it passes.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.app.Activity
import com.fenrivel.utils.helpers.DialogHelper
import com.zariba.vipklaverjas.R
import analytics.EventTracker
import logging.AppLog
import network.NetworkUtils

class CheckInternetCommand(private var activity: Activity, private var onAvailable: () -> Unit): Command{

    private fun showNoInternetAlert(){
        val title = activity.resources.getString(R.string.alert_title_NoConnection)
        val message = activity.resources.getString(R.string.alert_message_NoConnection)
        val buttonTitle = activity.resources.getString(R.string.alert_button_Retry)
        DialogHelper.showAlert(title,
            message,
            buttonTitle,
            Runnable { retryExecute() },
            null,
            null,
            activity,
            activity.isFinishing
        )
    }

    private fun retryExecute(){
        execute()
    }

    override fun execute(){
        if(NetworkUtils.isInternetAvailable(activity)) {
            AppLog.logInfo(activity, "Internet is available")
            EventTracker.logEvent("internet_available", null)
            onAvailable()
        }
        else{
            AppLog.logInfo(activity, "Internet is not available")
            EventTracker.logEvent("internet_unavailable", null)
            // onAvailable is not called on this path, so whatever follows it waits here until a
            // retry finds a connection.
            activity.runOnUiThread{ showNoInternetAlert() }
        }
    }
}
