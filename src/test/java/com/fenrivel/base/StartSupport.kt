package com.fenrivel.base

import android.app.Activity
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.webkit.WebView
import com.fenrivel.base.activities.UIActivity
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaBridge
import org.apache.cordova.CordovaWebView
import org.apache.cordova.ExposedJsApi
import java.io.File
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

    /**
     * Calls the page's service and action with argsJson through Cordova's own bridge, as
     * cordova.exec does, turns the looper for later answers, and returns each message that came
     * back on the callback, in order.
     */
    fun call(driver: AppDriver, service: String, action: String, argsJson: String): List<String> {
        val screen = driver.current as UIActivity
        val appView = CordovaActivity::class.java.getDeclaredField("appView").apply { isAccessible = true }.get(screen) as CordovaWebView
        val bridge = appView.engine.javaClass.getDeclaredField("bridge").apply { isAccessible = true }.get(appView.engine) as CordovaBridge
        val api = shadowOf(appView.view as WebView).getJavascriptInterface("_cordovaNative") as ExposedJsApi
        val secret = bridge.promptOnJsPrompt("http://127.0.0.1:8080/", "", "gap_init:0").toInt()
        api.setNativeToJsBridgeMode(secret, 0)
        page = api to secret
        val messages = decode(api.exec(secret, service, action, "${service}1", argsJson)).toMutableList()
        driver.runUntil(2_000) { messages += answers(); false }
        return messages.map(::describe)
    }

    /** The page's bridge of the last call, which later answers reach. */
    private var page: Pair<ExposedJsApi, Int>? = null

    /** The messages waiting for the page on the bridge of the last call, one by one. */
    private fun answers(): List<String> = decode(page?.let { (api, secret) -> api.retrieveJsMessages(secret, false) })

    /** Messages as the bridge hands them to the page ("LENGTH MESSAGE" runs), one by one. */
    private fun decode(encoded: String?): List<String> {
        val messages = mutableListOf<String>()
        var rest = encoded ?: return messages
        while (rest.isNotEmpty()) {
            val space = rest.indexOf(' ')
            val length = rest.substring(0, space).toInt()
            messages += rest.substring(space + 1, space + 1 + length)
            rest = rest.substring(space + 1 + length)
        }
        return messages
    }

    /** A Cordova message "S01 id payload" as "success status=1 keep=false id: payload". */
    private fun describe(message: String): String {
        val kind = if (message[0] == 'S') "success" else "error"
        val keep = message[1] == '1'
        val (status, id, payload) = message.substring(2).split(' ', limit = 3)
        return "$kind status=$status keep=$keep $id: $payload"
    }

    /**
     * Runs a step and prints what it did besides its callbacks: the screens and dialogs it opened,
     * each intent it started that opens none of the app's own screens (a chooser by its inner
     * intent), each script it ran in the page and the answers that reached the page's callbacks
     * of earlier calls.
     */
    fun printEffects(driver: AppDriver, step: () -> Unit) {
        val (screens, intents, scripts) = Triple(driver.screens.size, driver.startedIntents.size, ScriptNotingWebView.scripts.size)
        step()
        driver.screens.drop(screens).forEach(::println)
        driver.startedIntents.drop(intents).filterNot(driver::opensOwnScreen).forEach { intent ->
            @Suppress("DEPRECATION")
            val inner = if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) else null
            val shown = inner ?: intent
            println("intent: ${intent.action}${inner?.let { " of ${it.action}" } ?: ""}" +
                (shown.data?.let { " data=$it" } ?: "") + (shown.getStringExtra(Intent.EXTRA_TEXT)?.let { " text=$it" } ?: ""))
        }
        ScriptNotingWebView.scripts.drop(scripts).forEach { println("script: $it") }
        answers().forEach { println("callback: ${describe(it)}") }
    }

    /** Logs the player in through the page's AppStartup call, as the page does after its own login. */
    fun login(driver: AppDriver) {
        val userData = """{"profile":{"id":"u7","username":{"name":"Ann"},"isVip":false,"level":3},"affiliateId":"a1",""" +
            """"analytics":{"userId":"u7","sessionId":"s1"},"settings":{}}"""
        call(driver, "AppStartup", "start", """[{"token":"t1","userData":$userData}]""")
    }

    /** -Dstart.screen: opens the app's activity of that name by its intent, as Android does. */
    fun openScreen(driver: AppDriver, name: String) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName("com.fenrivel.base.activities.$name") as Class<out Activity>
        driver.start(type, Intent(RuntimeEnvironment.getApplication(), type))
        driver.runUntil(1_000)
    }

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    /**
     * -Dstart.ui="tap ID_OR_TEXT; type ID TEXT; back; home; tap notification; ...": taps the view or
     * toolbar menu item with that id name or text, types the text into the field with that id name,
     * presses Back or Home, or taps the notification posted, one step after another.
     */
    fun perform(driver: AppDriver, steps: String) {
        steps.split(';').map(String::trim).filter(String::isNotEmpty).forEach { step ->
            println("ui: $step")
            printEffects(driver) { performStep(driver, step) }
            // A tapped notification opens the game screen anew; its page reads the notification's
            // forwardTo and data by its AppInfo call.
            if (step == "tap notification") {
                report(driver)
                call(driver, "AppInfo", "sendAppInfo", "[]").forEach { println("AppInfo: $it") }
            }
        }
    }

    private fun performStep(driver: AppDriver, step: String) {
        val (verb, target) = step.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        val root = driver.current.window.decorView
        fun idOf(name: String) = root.resources.getIdentifier(name, "id", root.context.packageName)
        when {
            verb == "type" -> {
                val id = idOf(target.substringBefore(' '))
                (views(root).first { id != 0 && it.id == id } as TextView).text = target.substringAfter(' ', "")
            }
            verb == "back" -> driver.back()
            verb == "home" -> driver.home().forEach {
                println("notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)} / ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
            }
            step == "tap notification" -> {
                val before = driver.activities.size
                driver.tapNotification()
                driver.runUntil(30_000) { driver.activities.size > before && (driver.current as? UIActivity)?.loadedUrl != null }
            }
            verb == "tap" -> {
                val view = views(root).firstOrNull { it.isShown && ((idOf(target) != 0 && it.id == idOf(target)) || (it as? TextView)?.text?.toString() == target) }
                val menu = views(root).filterIsInstance<Toolbar>().firstOrNull()?.menu
                val item = menu?.let { m -> (0 until m.size()).map(m::getItem).firstOrNull { it.itemId == idOf(target) || it.title?.toString() == target } }
                when {
                    view != null -> view.performClick()
                    item != null -> menu.performIdentifierAction(item.itemId, 0)
                    else -> throw IllegalArgumentException("Nothing to tap: $target")
                }
            }
            else -> throw IllegalArgumentException("Unknown step: $step")
        }
        driver.runUntil(1_000)
    }

    /** The texts the current screen shows, in layout order. */
    fun printTexts(driver: AppDriver) {
        println("screen: ${driver.current.javaClass.simpleName}")
        views(driver.current.window.decorView).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }
            .forEach { println("  text: ${it.text}") }
    }

    /** Draws the view (a screen's window or a dialog's) into a PNG file. */
    fun screenshot(view: View, file: String) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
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
