package com.fenrivel.base

import android.content.Context
import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the start prints beyond the screens, and the settings it runs with. */
object StartSupport {
    fun networkOff() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(null)
    }

    fun report(driver: AppDriver) {
    }
}
