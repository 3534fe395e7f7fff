/*
 * Checks that calls from the page reach the app's Cordova plugins and come back in order.
 * StartSupport.call drives Cordova's own bridge on the game screen that AppDriver reaches. Each
 * answer is shown as "kind status keep id: payload".
 */
package com.fenrivel.base

import com.fenrivel.base.activities.UIActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    /**
     * Each test gets its own AppDriver, launched through the start chain, and fails at once if the
     * game screen is never reached.
     */
    private fun gameScreen(): AppDriver {
        val driver = AppDriver()
        assertTrue(driver.launchToGameScreen())
        return driver
    }

    @Test
    fun pageCallReachesItsHandlerThroughThePlugin() {
        val driver = gameScreen()
        val answers = StartSupport.call(driver, "AppInfo", "sendAppInfo", "[]")
        assertEquals(1, answers.size)
        // The payload starts with the handler's JSON, and the string is passed as the assertion
        // message so a mismatch shows it whole.
        assertTrue(answers[0], answers[0].startsWith("success status=1 keep=false AppInfo1: {"))
        assertTrue(answers[0].contains("\"appVersion\":\"4.17.5.154\""))
        assertTrue(answers[0].contains("\"route\":\"\""))
    }

    @Test
    fun splashRouteHidesTheSplash() {
        val driver = gameScreen()
        assertTrue(UIActivity.splashVisible)
        // In Cordova's message format the leading "s" marks a string payload, so "sOK" is the
        // plain text OK.
        assertEquals(listOf("success status=1 keep=false Splash1: sOK"), StartSupport.call(driver, "Splash", "hide", "[]"))
        assertTrue(!UIActivity.splashVisible)
        // After hide, the splash background view is no longer found in the window at all.
        assertEquals(null, driver.current.window.decorView.findViewById(com.zariba.vipklaverjas.R.id.splash_background_view_id))
    }

    @Test
    fun unknownActionIsRefused() {
        val driver = gameScreen()
        val answers = StartSupport.call(driver, "Splash", "explode", "[]")
        // Status 7 is Cordova's INVALID_ACTION, which an action the plugin does not handle gets
        // back.
        assertEquals(listOf("error status=7 keep=false Splash1: sInvalid action"), answers)
    }
}
