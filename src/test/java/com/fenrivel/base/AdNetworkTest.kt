package com.fenrivel.base

import android.webkit.WebView
import app.ads.core.NetworkUtils
import com.ironsource.adapters.custom.bidstackads.eltetorAdsCustomAdapter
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
    private val key = "2f6c1d0e-4b7a-4c1e-9a55-3d2b8e6f7a10"
    private lateinit var server: AdServerStandIn

    @Before
    fun adServer() {
        System.setProperty("ads.server.apiKey", key)
        server = AdServerStandIn().startServer()
    }

    @After
    fun stopAdServer() {
        server.stop()
        System.clearProperty("ads.server.apiKey")
    }

    @Test
    fun initWithTheServersKeySucceedsAndSendsEachDeviceValueUnderItsKey() {
        assertEquals(listOf("init success"), AdNetworkStart.init(eltetorAdsCustomAdapter(), key, "unit-1"))
        val app = RuntimeEnvironment.getApplication()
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
        val reports = AdNetworkStart.init(eltetorAdsCustomAdapter(), "0".repeat(36), "unit-1")
        assertTrue(reports.toString(), reports.single().startsWith("init failed 1000 Initialization failed") && "401" in reports.single())
    }
}
