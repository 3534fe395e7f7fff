/*
 * Tears down the splash views that SplashViewsCommand adds to the same container, finding them by
 * their shared ids. It then sets the activity's orientation from the DEFAULT_ORIENTATION string
 * resource. The container must be a FrameLayout, or the cast below throws.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.zariba.vipklaverjas.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HideSplashScreenCommand(private val activity: Activity, private var viewContainer: View) : Command{

    private fun removeLootieAnimationViews() {
        val parentLayout = viewContainer as FrameLayout
        val lottieAnimationView = activity.findViewById<LottieAnimationView>(R.id.lootie_animation_view_id)
        val lottieBackground = activity.findViewById<ImageView>(R.id.splash_background_view_id)
        // The block runs if either view is present, and each may be null. cancelAnimation goes
        // through ?., and both removals are posted to the main dispatcher.
        if (lottieAnimationView != null || lottieBackground != null) {
            lottieAnimationView?.cancelAnimation()
            GlobalScope.launch(Dispatchers.Main) {
                parentLayout.removeView(lottieAnimationView)
                parentLayout.removeView(lottieBackground)
            }
        }
        // Matching is exact: "landscape" and "portrait" lock to the sensor-driven form of that
        // orientation, and any other value, such as "Landscape", sets it to unspecified.
        when (activity.getString(R.string.DEFAULT_ORIENTATION)) {
            "landscape" -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            "portrait" -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
            else -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    override fun execute(){
        removeLootieAnimationViews()
    }
}
