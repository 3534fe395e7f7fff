/*
 * Answers whether the device currently has a connected active network.
 */
package network

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /** True when the active network is connected. */
    @JvmStatic
    fun isInternetAvailable(activity: Activity): Boolean {
        // A missing connectivity service or no active network gives false.
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
