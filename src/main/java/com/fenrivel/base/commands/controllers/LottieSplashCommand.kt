/*
 * Plays the splash animation over a cropped background image, using views already in the layout,
 * and holds the splash until AppConfig reports ready. The animation and its images come from the
 * "data.json" asset and the "images/" asset folder. The end listener either finishes through
 * onComplete or replays a shorter segment and checks again.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.fenrivel.utils.helpers.AppConfig
import com.zariba.vipklaverjas.R

class LottieSplashCommand(private val activity: Activity, private val context: Context, val onComplete: () -> Unit) : Command{

    private fun startAnimation(){
        // Both views must exist in the current layout under these ids, or the calls below throw on
        // null.
        val imageView = activity.findViewById<ImageView>(R.id.splashBackgroundId)
        val lottieAnimationView = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationId)

        imageView.setImageResource(R.drawable.screen)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        lottieAnimationView.setAnimation("data.json")
        lottieAnimationView.setImageAssetsFolder("images/")
        lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // onComplete is called only from here, and only once isReady is true. Until then each
            // end narrows the range to frames 60–120 and calls playAnimation() again, so the check repeats.
            override fun onAnimationEnd(animation: Animator) {
                if (AppConfig.getInstance().isReady) {
                    onComplete()
                } else {
                    lottieAnimationView.setMinAndMaxFrame(60, 120)
                    lottieAnimationView.playAnimation()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // The first play covers the whole animation. The 60–120 range set in the listener then
        // stays in place, so every replay after it runs only that segment.
        lottieAnimationView.playAnimation()
    }

    override fun execute(){
        startAnimation()
    }
}
