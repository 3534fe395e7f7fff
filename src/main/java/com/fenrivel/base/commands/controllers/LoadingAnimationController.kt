/*
 * Cancels the Lottie loading animation when executed, by looking up the view with
 * lottieAnimationId in the activity's current layout and calling cancelAnimation on it.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.app.Activity
import com.airbnb.lottie.LottieAnimationView
import com.zariba.vipklaverjas.R

class LoadingAnimationController(
    private val activity: Activity
    ): Command {

    private fun stopAnimation() {
        val lottieAnimationView = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationId)
        lottieAnimationView.cancelAnimation()
    }

    override fun execute() {
        stopAnimation()
    }
}
