package com.fenrivel.base

import android.os.Looper
import com.ironsource.adapters.custom.bidstackads.eltetorAdsCustomAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.AdServerStandIn
import java.time.Duration

/**
 * The ad network's start (see README): does ironSource's part, which is not served here, and no
 * more. It creates the custom adapter as ironSource would, initializes it with the network
 * configuration -Dads.apiKey and -Dads.adUnitId against the ad server's stand-in (which knows the
 * key -Dads.server.apiKey), and prints what the adapter reports to ironSource.
 */
@RunWith(RobolectricTestRunner::class)
class AdNetworkStart {
    @Test
    fun run() {
        ShadowLog.stream = if (System.getProperty("start.log") == "true") System.out else null
        val server = AdServerStandIn().startServer()
        try {
            val apiKey = System.getProperty("ads.apiKey", "")
            init(eltetorAdsCustomAdapter(), apiKey, System.getProperty("ads.adUnitId", "")).forEach(::println)
        } finally {
            server.stop()
        }
    }

    companion object {
        /** Calls the adapter's init as ironSource does and returns what it reported, turning the main looper until then. */
        fun init(adapter: eltetorAdsCustomAdapter, apiKey: String, adUnitId: String): List<String> {
            val reports = mutableListOf<String>()
            println("ironSource: init ${adapter.javaClass.simpleName} ${adapter.adapterVersion} (SDK ${adapter.networkSDKVersion})")
            adapter.init(AdData(mapOf("apiKey" to apiKey, "adUnitId" to adUnitId)), RuntimeEnvironment.getApplication(),
                object : NetworkInitializationListener {
                    override fun onInitSuccess() { reports += "init success" }
                    override fun onInitFailed(errorCode: Int, errorMessage: String?) { reports += "init failed $errorCode $errorMessage" }
                })
            val looper = shadowOf(Looper.getMainLooper())
            repeat(600) { if (reports.isEmpty()) { looper.idleFor(Duration.ofMillis(25)); Thread.sleep(10) } }
            return reports
        }
    }
}
