/*
 * Drives the ad SDK's ironSource custom adapters through AdNetworkStart's helpers against
 * AdServerStandIn, checking init, load, show and close reports, video caching, no fill, a load
 * timeout and a rejected key. Before each test the SDK's EventBus is reset and the server starts
 * with one key and one ad unit. After each test both are cleared, so the next test starts from
 * nothing.
 */
package com.fenrivel.base

import android.app.Activity
import android.webkit.WebView
import com.eltetor.mobileAdsSdk.EltetorFullscreenActivity
import com.eltetor.mobileAdsSdk.player.EltetorDownloadService
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.ads.core.NetworkUtils
import com.ironsource.adapters.custom.bidstackads.eltetorAdsCustomAdapter
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AdServerStandIn

/** The ad SDK as ironSource drives its custom adapters, against the ad server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdNetworkTest {
    /**
     * The API key the server is told to accept; init and ad() pass it, so it must match
     * ads.server.apiKey below.
     */
    private val key = "2f6c1d0e-4b7a-4c1e-9a55-3d2b8e6f7a10"
    private lateinit var server: AdServerStandIn

    @Before
    fun adServer() {
        // The SDK's bus is process-wide: each test gets a new one on its own main looper, as a new process would.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // Set before the server starts; unit-1 is the only ad unit it knows, so any other id gets
        // no fill.
        System.setProperty("ads.server.apiKey", key)
        System.setProperty("ads.server.adUnits", "unit-1")
        server = AdServerStandIn().startServer()
    }

    @After
    fun stopAdServer() {
        server.stop()
        System.clearProperty("ads.server.apiKey")
        System.clearProperty("ads.server.adUnits")
    }

    /**
     * Inits a new adapter, failing the test unless it reports exactly init success, then gives the
     * ad a fresh host activity.
     */
    private fun ad(rewarded: Boolean, adUnitId: String = "unit-1"): AdNetworkStart.IronSourceAd {
        assertEquals(listOf("init success"), AdNetworkStart.init(eltetorAdsCustomAdapter(), key, adUnitId))
        return AdNetworkStart.IronSourceAd(rewarded, adUnitId, Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    @Test
    fun rewardedVideoLoadsShowsAndRewardsInOrderAndCachesItsVideo() {
        val ad = ad(rewarded = true)
        assertTrue(ad.reports.toString(), ad.load())
        // Gives the SDK half a second of app time after the load before the started services are
        // read.
        AdNetworkStart.turn(500)
        val app = RuntimeEnvironment.getApplication()
        // Drains every service the app started, in order, until Robolectric has none left.
        val services = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertTrue(services.toString(), services.any { it.component?.className == EltetorDownloadService::class.java.name &&
            it.action == "androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD" })
        assertTrue(ad.show() is EltetorFullscreenActivity)
        ad.playToTheEnd()
        // The reward comes after onAdEnded and before onAdClosed; the interstitial test expects
        // the same list without onAdRewarded.
        assertEquals(listOf("onAdLoadSuccess", "onAdOpened", "onAdStarted", "onAdShowSuccess", "onAdVisible", "onAdEnded",
            "onAdRewarded", "onAdClosed"), ad.reports)
    }

    @Test
    fun interstitialLoadsShowsAndClosesWithoutAReward() {
        val ad = ad(rewarded = false)
        assertTrue(ad.load())
        ad.show()
        ad.playToTheEnd()
        assertEquals(listOf("onAdLoadSuccess", "onAdOpened", "onAdStarted", "onAdShowSuccess", "onAdVisible", "onAdEnded",
            "onAdClosed"), ad.reports)
    }

    @Test
    fun unknownAdUnitReportsNoFill() {
        val ad = ad(rewarded = true, adUnitId = "unit-9")
        assertFalse(ad.load())
        // unit-9 is unknown to the server, which answers 204, so the adapter reports a no-fill
        // error with code 3 and nothing is shown.
        assertEquals(listOf("onAdLoadFailed ADAPTER_ERROR_TYPE_NO_FILL 3 No ads available. Response code: 204; Message: No Content"),
            ad.reports)
    }

    @Test
    fun loadThatTheServerNeverAnswersTimesOut() {
        val ad = ad(rewarded = false)
        // With the server stopped, a socket bound to loopback port 443 that never accepts lets
        // connections wait without an answer, so the SDK's own 8000 ms timeout ends the load.
        server.stop()
        ServerSocket(443, 50, InetAddress.getLoopbackAddress()).use {
            assertFalse(ad.load())
            assertEquals("onAdLoadFailed ADAPTER_ERROR_TYPE_NO_FILL 3 Loading timed out after: 8000ms", ad.reports.first())
        }
    }

    @Test
    fun initWithTheServersKeySucceedsAndSendsEachDeviceValueUnderItsKey() {
        assertEquals(listOf("init success"), AdNetworkStart.init(eltetorAdsCustomAdapter(), key, "unit-1"))
        val app = RuntimeEnvironment.getApplication()
        // The init request is the last one the server received; its JSON is checked field by field
        // against what the device reports.
        val request = server.requests.last()
        assertEquals("IronSource", request.getString("adapter_name"))
        assertEquals(app.packageName, request.getString("app_bundle"))
        val device = request.getJSONObject("device")
        assertEquals(WebView(app).settings.userAgentString, device.getString("user_agent"))
        assertEquals("00000000-0000-0000-0000-000000000000", device.getString("advertising_id"))
        assertEquals(NetworkUtils.getNetworkType(app), device.getString("connection_type"))
        assertEquals(NetworkUtils.getCarrierName(app), device.getString("carrier"))
    }

    @Test
    fun initWithARejectedKeyReportsTheServersCode() {
        // A key other than ads.server.apiKey is refused; the adapter reports code 1000 and a
        // message that carries the server's 401.
        val reports = AdNetworkStart.init(eltetorAdsCustomAdapter(), "0".repeat(36), "unit-1")
        assertTrue(reports.toString(), reports.single().startsWith("init failed 1000 Initialization failed") && "401" in reports.single())
    }
}
