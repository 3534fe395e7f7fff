/*
 * Shows an optional company logo on the splash background for a configured time, then calls
 * onComplete.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.app.Activity
import android.widget.ImageView
import com.zariba.vipklaverjas.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLog

class LogoScreenCommand(val activity: Activity, val onComplete: () -> Unit): Command{

    override fun execute(){
        try {
            val splashBackgroundView = activity.findViewById<ImageView>(R.id.splashBackgroundId)
            val companyLogoDelay = activity.resources.getInteger(R.integer.COMPANY_SCREEN_DELAY_MILLISECONDS).toLong()
            CoroutineScope(Dispatchers.Main).launch {
                val companyLogoResourceId = activity.resources.getIdentifier("company_logo", "drawable", activity.packageName)
                // getIdentifier returns 0 when no "company_logo" drawable exists. In that case, or
                // with a delay of 0 or less, the logo step is skipped and onComplete runs at once.
                if (companyLogoResourceId != 0 && companyLogoDelay > 0) {
                    splashBackgroundView.setImageResource(companyLogoResourceId)
                    splashBackgroundView.scaleType = ImageView.ScaleType.FIT_CENTER
                    // delay suspends the coroutine without blocking the main thread; a value of
                    // 2000 keeps the logo up for two seconds.
                    delay(companyLogoDelay)
                }
                onComplete()
            }
        }
        catch (exception: Exception){
            // Logging the error and still calling onComplete lets startup go on when the setup
            // throws.
            AppLog.logException(activity, exception, true)
            onComplete()
        }
    }
}
