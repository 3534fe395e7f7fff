package com.fenrivel.base

import android.content.Context
import android.net.ConnectivityManager
import com.fenrivel.base.activities.UIActivity
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the start prints beyond the screens, and the settings it runs with. */
object StartSupport {
    fun networkOff() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(null)
    }

    /** On the game screen: the URL it loaded and the start page that its local server answers. */
    fun report(driver: AppDriver) {
        val screen = driver.current as? UIActivity ?: return
        println("loaded URL: ${screen.loadedUrl}")
        val page = fetch(screen.loadedUrl ?: return)
        println("start page: ${page.first} ${Regex("<title>(.*)</title>").find(page.second)?.groupValues?.get(1) ?: ""}")
    }

    /** An HTTP GET: the status code and the body. */
    fun fetch(url: String): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.responseCode to (connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }
}
