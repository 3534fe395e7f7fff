package com.fenrivel.base

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.work.Configuration
import com.facebook.FacebookSdk
import androidx.work.WorkManager
import com.fenrivel.base.activities.InitialActivity
import com.fenrivel.base.activities.UIActivity
import org.robolectric.android.controller.ActivityController
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Runs the app as Android would under Robolectric: launches InitialActivity, turns the main
 * looper while background work goes on, starts each activity the app asks for and notes every
 * screen and dialog reached.
 */
class AppDriver {
    val screens = mutableListOf<String>()
    val activities = mutableListOf<Activity>()
    val controllers = mutableListOf<ActivityController<out Activity>>()
    /** Every intent the app started, whether or not it opens one of its own activities. */
    val startedIntents = mutableListOf<Intent>()
    private val seenDialogs = mutableSetOf<Any>()

    val current: Activity get() = activities.last()

    init {
        // Robolectric runs no manifest provider, so the Facebook SDK starts here as its provider would.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        // Frames come only as app time passes, so endless animations (the splash) end each idle.
        ShadowChoreographer.setPaused(true)
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0d1e2b4a67")
        // A game screen of an earlier run in this process stops its web server, as its onDestroy would.
        UIActivity.webServer?.stop()
        // Robolectric runs no manifest provider, so WorkManager starts here as its provider would.
        try {
            WorkManager.getInstance(RuntimeEnvironment.getApplication())
        } catch (e: IllegalStateException) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build())
        }
    }

    /** Destroys each screen still open, newest first, as Android does when the app's task ends. */
    fun close() {
        controllers.reversed().forEach { controller -> if (!controller.get().isDestroyed) controller.pause().stop().destroy() }
        controllers.clear()
    }

    fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), InitialActivity::class.java)): AppDriver {
        start(InitialActivity::class.java, intent)
        return this
    }

    fun start(type: Class<out Activity>, intent: Intent): ActivityController<out Activity> {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        activities += controller.get()
        screens += "screen: ${type.simpleName}"
        return controller
    }

    /** Launches the app and runs it until the game screen has loaded its start page. */
    fun launchToGameScreen(): Boolean {
        launch()
        return runUntil { (current as? UIActivity)?.loadedUrl != null }
    }

    /** Turns the main looper for up to timeoutMillis of app time, until done() holds. */
    fun runUntil(timeoutMillis: Long = 20_000, done: () -> Boolean = { false }): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        var elapsed = 0L
        while (elapsed < timeoutMillis) {
            looper.idleFor(Duration.ofMillis(50))
            elapsed += 50
            Thread.sleep(5)
            noteDialogs()
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: activities.lastOrNull()?.let { shadowOf(it).nextStartedActivity }
            started?.let { startedIntents += it }
            if (started?.component != null) {
                @Suppress("UNCHECKED_CAST")
                start(Class.forName(started.component!!.className) as Class<out Activity>, started)
            }
            finishPageLoads()
            if (done()) return true
        }
        return false
    }

    private val finishedPages = mutableSetOf<String>()

    /** Robolectric's WebView loads nothing: a page it was asked to load is reported loaded, as a browser would. */
    private fun finishPageLoads() {
        val webView = webView() ?: return
        val url = shadowOf(webView).lastLoadedUrl ?: return
        if (url.startsWith("http") && finishedPages.add(url)) {
            shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
            shadowOf(webView).webViewClient.onPageFinished(webView, url)
        }
    }

    /** The page's WebView on the current screen, if it has one. */
    fun webView(): WebView? = activities.lastOrNull()?.let { findWebView(it.window.decorView) }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findWebView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    private fun noteDialogs() {
        val dialog = latestDialog() ?: return
        if (dialog.isShowing && seenDialogs.add(dialog)) {
            val shadow = shadowOf(dialog)
            screens += "dialog: ${shadow.title} / ${shadow.message}"
        }
    }
}
