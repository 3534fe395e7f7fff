/*
 * Extension helpers on Activity that report display metrics in pixels: the full and app-visible
 * screen heights, the navigation bar height and presence read from platform resources, and whether
 * the screen layout counts as large.
 */
package com.fenrivel.utils.helpers

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point

fun Activity.getRealScreenHeight(): Int {
    val size = Point()
    this.windowManager.defaultDisplay.getRealSize(size)
    return size.y
}

fun Activity.getNavigationBarHeight(): Int {
    val resourceId =
        this.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        this.resources.getDimensionPixelSize(resourceId)
    } else 0
}

fun Activity.getScreenHeight(): Int {
    val display = this.windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    return size.y
}

fun Activity.isLargeScreen(): Boolean {
    // Infix and binds tighter than >=, so the size bits are masked first; LARGE and XLARGE both
    // give true.
    return this.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

fun Activity.hasNavigationBar(): Boolean {
    val id = this.resources.getIdentifier("config_showNavigationBar", "bool", "android")
    return id > 0 && this.resources.getBoolean(id)
}
