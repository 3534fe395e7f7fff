package com.fenrivel.base

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.service.notification.StatusBarNotification
import android.view.KeyEvent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkQuery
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
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowWebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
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
        // Android grants the manifest's normal permissions at install; Robolectric grants none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // A device names the app's default process by its package (WorkManager runs work only there); Robolectric leaves it null.
        RuntimeEnvironment.getApplication().applicationInfo.let { it.processName = it.processName ?: it.packageName }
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

    /** Each activity started for a result, with the activity that waits for it and its request code. */
    private val callers = mutableMapOf<Activity, Pair<Activity, Int>>()

    fun start(type: Class<out Activity>, intent: Intent, caller: Activity? = null, requestCode: Int = -1): ActivityController<out Activity> {
        val controller = Robolectric.buildActivity(type, intent)
        // An activity started for a result knows its caller, as on a device.
        if (caller != null && requestCode >= 0) {
            shadowOf(controller.get()).setCallingActivity(caller.componentName)
            callers[controller.get()] = caller to requestCode
        }
        controller.setup()
        controllers += controller
        activities += controller.get()
        screens += "screen: ${type.simpleName}"
        return controller
    }

    /** Whether the intent opens one of the app's own screens (an activity its manifest declares). */
    fun opensOwnScreen(intent: Intent): Boolean = intent.component != null &&
        runCatching { RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0) }.isSuccess

    /** Presses the device's Back key on the window in front: a dialog that shows, else the current screen. */
    fun back() {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.ownerActivity in listOf(null, current) }
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { (dialog ?: current).dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        runUntil(1_000)
    }

    /**
     * Destroys each screen that has finished, as Android does: its caller gets the result it waits
     * for, and the screen below a finished front one comes back. The app's last screen stays.
     */
    private fun closeFinished() {
        for (controller in controllers.filter { it.get().isFinishing && !it.get().isDestroyed }) {
            if (controllers.size == 1) return
            val wasFront = controller === controllers.last()
            controller.pause().stop().destroy()
            controllers.remove(controller)
            activities.remove(controller.get())
            callers.remove(controller.get())?.let { (caller, requestCode) ->
                shadowOf(caller).callOnActivityResult(requestCode, shadowOf(controller.get()).resultCode, shadowOf(controller.get()).resultIntent)
            }
            if (!wasFront) continue
            val below = controllers.last()
            when ((below.get() as? LifecycleOwner)?.lifecycle?.currentState) {
                Lifecycle.State.CREATED -> below.restart().resume()
                Lifecycle.State.STARTED -> below.resume()
                else -> {}
            }
            screens += "screen: ${below.get().javaClass.simpleName}"
        }
    }

    private val notificationManager get() =
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Presses Home: the current screen is paused and stopped, as Android does when the app goes to
     * the background. Then app time moves on a day at a time (up to a week) until no work that the
     * app scheduled waits for its delay, so WorkManager runs it. Returns the notifications posted.
     */
    fun home(): List<Notification> {
        controllers.last().pause().stop().saveInstanceState(Bundle())
        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        val waiting = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED)).build()
        for (day in 1..7) {
            if (workManager.getWorkInfos(waiting).get().isEmpty()) break
            ShadowSystemClock.advanceBy(Duration.ofDays(1))
            runUntil(2_000) { workManager.getWorkInfos(waiting).get().isEmpty() }
        }
        runUntil(1_000)
        return notificationManager.activeNotifications.map(StatusBarNotification::getNotification)
    }

    /** Taps the newest notification posted: sends its content intent and, for an auto-cancel one, removes it. */
    fun tapNotification() {
        val posted = notificationManager.activeNotifications.maxByOrNull { it.postTime }
            ?: throw IllegalStateException("No notification posted")
        posted.notification.contentIntent.send()
        if (posted.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) notificationManager.cancel(posted.tag, posted.id)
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
            val caller = activities.lastOrNull()
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: caller?.let { shadowOf(it).nextStartedActivity }
            started?.let { startedIntents += it }
            if (started?.component != null) {
                val forResult = caller?.let { shadowOf(it).nextStartedActivityForResult }?.takeIf { it.intent === started }
                @Suppress("UNCHECKED_CAST")
                start(Class.forName(started.component!!.className) as Class<out Activity>, started, caller, forResult?.requestCode ?: -1)
            }
            closeFinished()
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

/** Robolectric's WebView, noting each script that the app runs in the page (javascript: URLs and evaluateJavascript). */
@Implements(WebView::class)
class ScriptNotingWebView : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        if (url.startsWith("javascript:")) scripts += url
        super.loadUrl(url, additionalHttpHeaders)
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: android.webkit.ValueCallback<String>?) {
        scripts += script
        super.evaluateJavascript(script, callback)
    }

    companion object {
        val scripts = mutableListOf<String>()
    }
}
