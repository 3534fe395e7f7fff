/*
 * Starts the app under Robolectric and checks that App.instance is the running application and
 * that Koin gives AppsFlyerTracker and IronSourceAdapter for the attribution and ad interfaces. It
 * also checks that the start logged its version code and carrier events, and that the target URL
 * preference is the loopback address on port 8080.
 */
package com.fenrivel.base

import app.ads.AdProvider
import app.ads.ironsource.IronSourceAdapter
import app.analytics.AttributionSdk
import app.appsflyer.AppsFlyerTracker
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun appStartsAndKoinResolvesTheSdks() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(App.instance === app)
        assertTrue(KoinJavaComponent.get<AttributionSdk>(AttributionSdk::class.java) is AppsFlyerTracker)
        assertTrue(KoinJavaComponent.get<AdProvider>(AdProvider::class.java) is IronSourceAdapter)
        // Reads every message Robolectric logged since the app started.
        val messages = ShadowLog.getLogs().map { it.msg }
        assertTrue(messages.any { it.startsWith("event app {version_code=21154}") })
        assertTrue(messages.any { it.startsWith("event carrier {") })
        assertEquals("http://127.0.0.1:8080", com.fenrivel.utils.helpers.AppPreferences.targetUrl)
    }
}
