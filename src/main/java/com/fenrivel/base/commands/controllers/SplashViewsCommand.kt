/*
 * Builds the splash screen in code. A full-size background image and a Lottie animation are
 * created, given fixed ids and added to the container, and the animation then loops without end.
 * It calls no completion callback; HideSplashScreenCommand finds these views by the same ids and
 * removes them. The container must be a FrameLayout, or the cast throws.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.zariba.vipklaverjas.R

class SplashViewsCommand(private val activity: Activity, private val context: Context, private var viewContainer: View) : Command{

    private fun addSplashViews(){
        val frameLayout = viewContainer as FrameLayout
        val animationParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val imageParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val animationView = LottieAnimationView(context)
        val imageView = ImageView(context)
        animationView.run {
            id = R.id.lootie_animation_view_id
            layoutParams = animationParams
            setAnimation("data.json")
            setImageAssetsFolder("images/")
        }
        imageView.run {
            id = R.id.splash_background_view_id
            setImageResource(R.drawable.screen)
            layoutParams = imageParams
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // A FrameLayout draws children in the order they are added, so the image goes in first and
        // the animation is drawn on top of it.
        frameLayout.addView(imageView)
        frameLayout.addView(animationView)
        // Only the first play starts at LOOTIE_ANIMATION_FRAME_START; after that the end listener
        // replaces the range with frames 60–120.
        animationView.setMinFrame(context.resources.getInteger(R.integer.LOOTIE_ANIMATION_FRAME_START))
        animationView.addAnimatorListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Each end replays frames 60–120. The loop goes on until the animation is cancelled,
            // as HideSplashScreenCommand does before removing it.
            override fun onAnimationEnd(animation: Animator) {
                animationView.setMinAndMaxFrame(60, 120,)
                animationView.playAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animationView.playAnimation()
    }

    override fun execute(){
        addSplashViews()
    }
}
