package com.fenrivel.base

import android.graphics.Bitmap
import android.graphics.Canvas
import com.fenrivel.base.activities.InitialActivity
import org.junit.Test
import org.junit.runner.RunWith
import server.GameServerStandIn
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The app's start (see README): runs the app under Robolectric with its own manifest and
 * resources, prints each screen and dialog reached and saves the last screen as
 * target/screenshot.png. -Dstart.offline=true starts it without a network; -Dstart.call makes a
 * page call (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun run() {
        ShadowLog.stream = if (System.getProperty("start.log") == "true") System.out else null
        println("App started: ${App.instance.javaClass.name}")
        // The game server's stand-in answers at API_URL for the run.
        val gameServer = GameServerStandIn().startServer()
        if (System.getProperty("start.offline") == "true") StartSupport.networkOff()
        val driver = AppDriver().launch()
        // Runs until the game screen is up (or a dialog waits for the player), then a little longer.
        driver.runUntil(30_000) { driver.current !is InitialActivity || driver.latestDialog()?.isShowing == true }
        driver.runUntil(1_000)
        driver.screens.forEach(::println)
        StartSupport.report(driver)
        // -Dstart.call="Service action [json args]" makes one page call once the game screen is up.
        System.getProperty("start.call")?.takeIf { driver.current !is InitialActivity }?.let { call ->
            val (service, action, args) = (call.trim().split(Regex("\\s+"), limit = 3) + "[]").take(3)
            println("page call: $service.$action $args")
            StartSupport.call(driver, service, action, args).forEach { println("callback: $it") }
        }
        val view = (driver.latestDialog()?.takeIf { it.isShowing }?.window ?: driver.current.window).decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
        driver.close()
        gameServer.stop()
    }
}
