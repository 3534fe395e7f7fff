/*
 * Sizes a view to the screen height less an offset, correcting for the navigation bar by
 * orientation and API level, then gives it full-width FrameLayout params and raises it above its
 * siblings.
 */
package com.fenrivel.utils.helpers

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

fun View.fitViewAboveNavigationBar(activity: Activity, offset: Int, gravity: Int) {
    val screenHeight = activity.getScreenHeight()

    // Example: screen 1800, offset 200, bar 100 in portrait gives 1700; if the real height is also
    // 1800 on N or later, the next step trims it to 1600.
    val height = if (activity.hasNavigationBar() && activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        screenHeight - offset + activity.getNavigationBarHeight()
    } else {
        screenHeight - offset
    }
    // On Android N and later the visible height may already include the navigation bar
    val adjustedHeight = if (screenHeight == activity.getRealScreenHeight() && activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        height - activity.getNavigationBarHeight()
    } else {
       height
    }

    // Large screens with a navigation bar outside portrait ignore the offset and take the whole
    // visible height.
    val viewHeight = if (activity.hasNavigationBar() && activity.isLargeScreen() && activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
        screenHeight
    } else {
        adjustedHeight
    }
    this.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight, gravity )
    this.bringToFront()
}
