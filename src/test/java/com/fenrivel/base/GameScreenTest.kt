/*
 * Checks the game screen UIActivity after the start chain opens it. The tests cover the URL it
 * builds from a launch intent and the local server answering that URL. They also cover Back,
 * notification work tied to pause and resume, new intents answering a waiting page callback, and
 * the notification permission below Android 13. Before each test, LaunchParameters is cleared and
 * a new AppDriver runs the chain. screen is read on each use, so after driver.start it is the
 * newly started activity.
 */
package com.fenrivel.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.utils.environment.LaunchParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class GameScreenTest {
    private lateinit var driver: AppDriver

    @Before
    fun startChain() {
        // LaunchParameters is shared state, so it is cleared first; otherwise values parsed from
        // one test's intent would carry into the next.
        LaunchParameters.clear()
        driver = AppDriver()
        assertTrue(driver.launchToGameScreen())
    }

    private val screen get() = driver.current as UIActivity

    @Test
    fun startUrlCarriesTheLaunchParameters() {
        val intent = Intent(RuntimeEnvironment.getApplication(), UIActivity::class.java)
            .setData(Uri.parse("https://game.example/open?forwardTo=shop&affiliateId=aff1&affiliateid=aff2&referralId=ref9&route=lobby&promoCode=X1"))
            .putExtra("route", "table")
        // The chain's driver is closed before UIActivity is started directly with the crafted
        // intent.
        driver.close()
        driver.start(UIActivity::class.java, intent)
        // Waits until the screen has set loadedUrl.
        assertTrue(driver.runUntil { screen.loadedUrl != null })
        // Worked case: the lowercase affiliateid=aff2 wins over affiliateId=aff1, and the intent's
        // route extra "table" wins over the query's route=lobby. forwardTo and promoCode stay out
        // of the URL.
        assertEquals("http://127.0.0.1:8080/index.html?device=android&lang=en&affiliateId=aff2&devicePlatform=google" +
            "&referralId=ref9/#/table", screen.loadedUrl)
        // A promo code replaces forwardTo=shop: LaunchParameters gets redeemPromoCode, with the
        // code as JSON data.
        assertEquals("redeemPromoCode", LaunchParameters.forwardTo)
        assertEquals("{\"promoCode\":\"X1\"}", LaunchParameters.data)
    }

    @Test
    fun localServerAnswersTheStartPage() {
        val (status, body) = StartSupport.fetch(screen.loadedUrl!!)
        assertEquals(200, status)
        assertTrue(body.contains("Game page loaded"))
    }

    @Test
    fun backSendsTheWindowEventToThePage() {
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        driver.runUntil(100)
        val webView = driver.webView()
        // Back does not finish the screen. Instead a script dispatching a BackButtonPressed
        // CustomEvent runs in the page, which the shadow WebView records as its last loaded URL.
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("new CustomEvent('BackButtonPressed'"))
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun notificationsAreScheduledOnPauseAndCancelledOnResume() {
        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        fun states() = workManager.getWorkInfosForUniqueWork("local_notification_100").get().map { it.state }
        driver.controllers.last().pause()
        // Pausing enqueues the unique notification work, and resuming cancels that same work, so
        // the list keeps one entry whose state changes.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), states())
        driver.controllers.last().resume()
        assertEquals(listOf(WorkInfo.State.CANCELLED), states())
    }

    @Test
    fun onlyANewIntentWithDataAnswersThePendingCallback() {
        val answers = mutableListOf<String>()
        // The waiting callback is replaced by one that records messages. A new intent without data
        // leaves it unanswered. One with a data URI answers with its query as JSON: code=C1 gives
        // {"code":"C1"}.
        UIActivity.pendingCallback = object : CallbackContext("promo", null) {
            override fun sendPluginResult(pluginResult: PluginResult) { answers += pluginResult.message }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), UIActivity::class.java)
        driver.controllers.last().newIntent(intent)
        assertEquals(listOf<String>(), answers)
        driver.controllers.last().newIntent(Intent(intent).setData(Uri.parse("mygame://promo?code=C1")))
        assertEquals(listOf("{\"code\":\"C1\"}"), answers)
    }

    @Test
    fun belowAndroid13TheNotificationPermissionAnswersAtOnce() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is static, so it is set to S_V2 (API 32) by reflection and restored in finally
        // to keep later tests in the process unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        try {
            assertEquals(listOf("success status=1 keep=false Permission1: sOK"),
                StartSupport.call(driver, "Permission", "requestPermission", """[{"openSettings":false}]"""))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
