package com.fenrivel.base

import android.content.Intent
import android.net.Uri
import com.fenrivel.base.activities.InitialActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import server.GameServerStandIn
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The app's start (see README): runs the app under Robolectric with its own manifest and
 * resources, prints each screen and dialog reached and saves the last screen as
 * target/screenshot.png. -Dstart.offline=true starts it without a network; -Dstart.remoteConfig
 * sets Remote Config values, -Dstart.link opens the app by a link; -Dstart.call / -Dstart.calls
 * make page calls, -Dstart.screen opens a screen by its intent and -Dstart.ui acts on it (see README).
 * WorkManager runs on app time (androidx.work instrumented), so a step that lets time pass runs the
 * work that comes due, and the WebView notes the scripts the app runs in the page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ScriptNotingWebView::class], instrumentedPackages = ["androidx.work"])
class Start {
    @Test
    fun run() {
        ShadowLog.stream = if (System.getProperty("start.log") == "true") System.out else null
        println("App started: ${App.instance.javaClass.name}")
        val driver = AppDriver()
        // The game server's stand-in answers at API_URL for the run.
        val gameServer = GameServerStandIn().startServer()
        if (System.getProperty("start.offline") == "true") StartSupport.networkOff()
        val launch = Intent(RuntimeEnvironment.getApplication(), InitialActivity::class.java)
        // -Dstart.link=URI opens the app as Android does when a link opens it.
        System.getProperty("start.link")?.let { launch.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        driver.launch(launch)
        // Runs until the game screen is up (or a dialog waits for the player), then a little longer.
        driver.runUntil(30_000) { driver.current !is InitialActivity || driver.latestDialog()?.isShowing == true }
        driver.runUntil(1_000)
        driver.screens.forEach(::println)
        StartSupport.report(driver)
        if (driver.current !is InitialActivity) {
            // -Dstart.remoteConfig='key=value;key=value' does the Firebase console's part: once the start
            // chain has set the app's own defaults, the values are laid over them as the SDK's defaults,
            // which the app reads when its fetch can't reach Firebase.
            System.getProperty("start.remoteConfig")?.let { values ->
                val config = values.split(Regex(";(?=\\s*\\w+=)")).associate { it.substringBefore('=').trim() to it.substringAfter('=') }
                val remote = FirebaseRemoteConfig.getInstance()
                remote.setDefaultsAsync(remote.all.mapValues { it.value.asString() } + config)
                driver.runUntil(2_000) { config.all { (key, value) -> remote.getString(key) == value } }
                // The game server's stand-in signs with the same API secret as the app.
                config["secrets"]?.let { JSONObject(it).optString("apiSecret") }?.takeIf { it.isNotEmpty() }
                    ?.let { if (System.getProperty("game.server.apiSecret") == null) System.setProperty("game.server.apiSecret", it) }
            }
            // -Dstart.call="Service action [json args]; ..." or -Dstart.calls=FILE (one call a line)
            // makes the page calls in order once the game screen is up.
            val calls = System.getProperty("start.call")?.split(Regex(";(?=\\s*[A-Z]\\w*\\s+\\w+)"))
                ?: System.getProperty("start.calls")?.let { File(it).readLines() } ?: emptyList()
            calls.map(String::trim).filter(String::isNotEmpty).forEach { call ->
                val (service, action, args) = (call.split(Regex("\\s+"), limit = 3) + "[]").take(3)
                println("page call: $service.$action $args")
                StartSupport.printEffects(driver) { StartSupport.call(driver, service, action, args).forEach { println("callback: $it") } }
            }
            System.getProperty("start.screen")?.let { StartSupport.openScreen(driver, it) }
            System.getProperty("start.ui")?.let { StartSupport.perform(driver, it) }
            if (System.getProperty("start.screen") != null || System.getProperty("start.ui") != null) {
                StartSupport.printTexts(driver)
            }
        }
        StartSupport.screenshot((driver.latestDialog()?.takeIf { it.isShowing }?.window ?: driver.current.window).decorView, "target/screenshot.png")
        println("screenshot: target/screenshot.png")
        driver.close()
        gameServer.stop()
    }
}
