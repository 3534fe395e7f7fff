/*
 * Sends page calls for login, console upload, registration, attribution and orientation to the
 * plugins on a game screen launched fresh before each test. Answers come back in
 * StartSupport.call's form. Side effects are read from AppPreferences, UserManager, the built
 * Retrofit request and Robolectric's ShadowLog.
 */
package com.fenrivel.base

import android.content.pm.ActivityInfo
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.utils.helpers.AppPreferences
import app.user.UserManager
import com.fenrivel.base.requests.api.RetrofitClient
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import server.GameServerStandIn
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PageServicesTest {
    private lateinit var driver: AppDriver

    @Before
    fun gameScreen() {
        driver = AppDriver()
        assertTrue(driver.launchToGameScreen())
    }

    @Test
    fun loginStoresThePlayerAndEndsTheFirstLaunch() {
        // login sends AppStartup.start with token t1 and a profile whose id is u7.
        StartSupport.login(driver)
        assertEquals("t1", UserManager.getToken())
        assertEquals("t1", AppPreferences.authToken)
        assertEquals("u7", AppPreferences.userId)
        assertTrue(!AppPreferences.isFirstTimeLaunch)
        // UIActivity.firstLaunch stays true even though the stored first-launch flag is cleared.
        assertTrue(UIActivity.firstLaunch)
        // The token must not appear in any logged message.
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("t1") })
    }

    @Test
    fun consoleLogTextIsUploadedAsItIs() {
        // The call is only built, not sent. request() yields the OkHttp request, whose body is
        // written into a Buffer to check the text goes out unchanged.
        val upload = RetrofitClient.apiInterface.uploadConsole("t1", "p1", "date", "text/plain", "[10:00][NET][ok] sent").request()
        val body = Buffer().also { upload.body!!.writeTo(it) }.readUtf8()
        assertEquals("[10:00][NET][ok] sent", body)
    }

    @Test
    fun registerWithoutTheApiSecretIsRefused() {
        val answers = StartSupport.call(driver, "Register", "register", """[{"action":"register","args":"{}"}]""")
        // With no apiSecret in Remote Config, register ends in status 9, Cordova's ERROR, with the
        // text Fetch failed...
        assertEquals(listOf("error status=9 keep=false Register1: sFetch failed..."), answers)
    }

    @Test
    fun registerIsSignedWithTheRemoteSecretAndAnswersTheServersReply() {
        val config = FirebaseRemoteConfig.getInstance()
        config.setDefaultsAsync(mapOf<String, Any>("secrets" to "{\"apiSecret\":\"s3\"}"))
        // setDefaultsAsync applies in the background, so the test waits until getString sees the
        // secrets value.
        assertTrue(driver.runUntil(2_000) { config.getString("secrets").isNotEmpty() })
        val server = GameServerStandIn().startServer()
        try {
            val register = """[{"action":"register","args":"{\"username\":\"Ann\",\"ctoken\":\"c1\"}"}]"""
            // game.server.apiSecret is the secret the server from GameServerStandIn checks
            // signatures with. Matching s3 gets a token back; a different one gives badSignature,
            // which reaches the page as an error.
            System.setProperty("game.server.apiSecret", "s3")
            val answer = StartSupport.call(driver, "Register", "register", register).single()
            assertTrue(answer, answer.startsWith("success status=1 keep=false Register1: {\"token\":\"token-u-1\""))
            System.setProperty("game.server.apiSecret", "other")
            assertEquals(listOf("error status=9 keep=false Register1: {\"code\":\"badSignature\"}"),
                StartSupport.call(driver, "Register", "register", register))
        } finally {
            // The property and the server are process-wide, so both are undone in finally even
            // when an assertion fails.
            System.clearProperty("game.server.apiSecret")
            server.stop()
        }
    }

    @Test
    fun levelUpIsTrackedAsItsAttributionEvent() {
        StartSupport.call(driver, "Attribution", "trackEvent", """[{"action":"levelUp","args":"{\"level\":2}"}]""")
        // levelUp with level 2 is logged as the event level_2 with no parameters.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("event level_2 {}") })
    }

    @Test
    fun orientationFollowsThePage() {
        StartSupport.call(driver, "Orientation", "applyOrientation", """[{"action":"portrait"}]""")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, driver.current.requestedOrientation)
        val refused = StartSupport.call(driver, "Orientation", "applyOrientation", """[{"action":"sideways"}]""")
        // portrait maps to SENSOR_PORTRAIT, while an unknown action is refused with status 9 and
        // its name in the message.
        assertEquals(listOf("error status=9 keep=false Orientation1: sUnknown orientation action: sideways"), refused)
    }
}
