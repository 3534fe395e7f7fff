package com.fenrivel.base

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.eltetor.mobileAdsSdk.EltetorFullscreenActivity
import com.eltetor.mobileAdsSdk.player.PlayerJSInterface
import com.ironsource.adapters.custom.bidstackads.eltetorAdsCustomAdapter
import com.ironsource.adapters.custom.bidstackads.eltetorAdsCustomInterstitial
import com.ironsource.adapters.custom.bidstackads.eltetorAdsCustomRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import server.AdServerStandIn
import java.net.URL
import java.time.Duration

/**
 * The ad network's start (see README): does ironSource's part, which is not served here, and no
 * more. It creates the custom adapters as ironSource would, initializes the network with the
 * configuration -Dads.apiKey and -Dads.adUnitId against the ad server's stand-in (which knows the
 * key -Dads.server.apiKey and the ad units -Dads.server.adUnits), then loads and shows a rewarded
 * video and an interstitial, printing what the adapters report to ironSource. Robolectric's WebView
 * runs no JavaScript, so the player page's part (its calls to PlayerJSInterface) is played here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdNetworkStart {
    @Test
    fun run() {
        ShadowLog.stream = if (System.getProperty("start.log") == "true") System.out else null
        val server = AdServerStandIn().startServer()
        try {
            val apiKey = System.getProperty("ads.apiKey", "")
            val adUnitId = System.getProperty("ads.adUnitId", "")
            init(eltetorAdsCustomAdapter(), apiKey, adUnitId)
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            for (rewarded in listOf(true, false)) {
                val ad = IronSourceAd(rewarded, adUnitId, host)
                if (!ad.load()) continue
                val screen = ad.show() ?: continue
                StartSupport.screenshot(screen.window.decorView, "target/ad-screenshot.png")
                println("screen: ${screen.javaClass.simpleName} (target/ad-screenshot.png)")
                ad.playToTheEnd()
            }
        } finally {
            server.stop()
        }
    }

    /**
     * One ad unit as ironSource handles it: the adapter of its kind, its listener's reports in
     * order, and the player page's part.
     */
    class IronSourceAd(private val rewarded: Boolean, adUnitId: String, private val host: Activity) {
        val reports = mutableListOf<String>()
        private val adData = AdData(mapOf("adUnitId" to adUnitId))
        private val rewardedVideo = eltetorAdsCustomRewardedVideo(NetworkSettings())
        private val interstitial = eltetorAdsCustomInterstitial(NetworkSettings())
        private var controller: org.robolectric.android.controller.ActivityController<EltetorFullscreenActivity>? = null
        private val listener = object : RewardedVideoAdListener {
            private fun report(line: String) { reports += line; println("ironSource ${if (rewarded) "rewarded" else "interstitial"}: $line") }
            override fun onAdLoadSuccess() = report("onAdLoadSuccess")
            override fun onAdLoadFailed(errorType: AdapterErrorType, errorCode: Int, errorMessage: String?) = report("onAdLoadFailed $errorType $errorCode $errorMessage")
            override fun onAdOpened() = report("onAdOpened")
            override fun onAdStarted() = report("onAdStarted")
            override fun onAdShowSuccess() = report("onAdShowSuccess")
            override fun onAdVisible() = report("onAdVisible")
            override fun onAdShowFailed(errorCode: Int, errorMessage: String?) = report("onAdShowFailed $errorCode $errorMessage")
            override fun onAdClicked() = report("onAdClicked")
            override fun onAdEnded() = report("onAdEnded")
            override fun onAdClosed() = report("onAdClosed")
            override fun onAdRewarded() = report("onAdRewarded")
        }

        /** Loads the ad; the page loads the VAST ad it is asked for. True once ironSource was told it loaded. */
        fun load(): Boolean {
            if (rewarded) rewardedVideo.loadAd(adData, host, listener) else interstitial.loadAd(adData, host, listener)
            turn { player() != null || reports.isNotEmpty() }
            val webView = player() ?: return false
            shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
            turn { shadowOf(webView).lastEvaluatedJavascript != null }
            val vastUrl = org.json.JSONArray("[" + Regex("RequestAd\\((\".*?\"),").find(shadowOf(webView).lastEvaluatedJavascript)!!.groupValues[1] + "]").getString(0)
            val vast = URL(vastUrl).readText()
            page().onAdVideoUrl(Regex("<MediaFile[^>]*><!\\[CDATA\\[(.*?)]]>").find(vast)!!.groupValues[1])
            page().onAdsManagerLoaded()
            page().onAdLoaded()
            turn { reports.isNotEmpty() }
            return reports.lastOrNull() == "onAdLoadSuccess"
        }

        /** Shows the loaded ad: Android opens the screen the SDK starts, and the player starts the video. */
        fun show(): Activity? {
            if (rewarded) rewardedVideo.showAd(adData, listener) else interstitial.showAd(adData, listener)
            val intent: Intent = shadowOf(host).nextStartedActivity ?: return null
            controller = Robolectric.buildActivity(EltetorFullscreenActivity::class.java, intent).setup()
            turn(500)
            page().onAdStarted()
            page().onAdImpression()
            page().onAdVideoStart()
            turn(500)
            return controller!!.get()
        }

        /** The video plays to its end and the player closes (the rewarded one by its last ad, the other by its close button). */
        fun playToTheEnd() {
            page().onAdVideoComplete()
            if (rewarded) page().onAllAdsCompleted() else page().onPlayerUserClose()
            turn { controller!!.get().isFinishing }
            controller!!.pause().stop().destroy()
            turn(500)
        }

        private var js: PlayerJSInterface? = null

        private fun page(): PlayerJSInterface = js ?: (shadowOf(player()!!).getJavascriptInterface("PlayerJSInterface") as PlayerJSInterface).also { js = it }

        /** The ad's player WebView, once the SDK has built it. */
        private fun player(): WebView? {
            val adapterAd = if (rewarded) rewardedVideo.javaClass.getDeclaredField("rewardedAd").apply { isAccessible = true }.get(rewardedVideo)
                else interstitial.javaClass.getDeclaredField("interstitialAd").apply { isAccessible = true }.get(interstitial)
            adapterAd ?: return null
            val field = com.eltetor.mobileAdsSdk.EltetorAd::class.java.getDeclaredField("webView").apply { isAccessible = true }
            return field.get(adapterAd) as WebView?
        }
    }

    companion object {
        /** Turns the main looper (app time runs faster than the clock) until done() holds or maxMillis of app time pass. */
        fun turn(maxMillis: Long = 20_000, done: () -> Boolean = { false }) {
            val looper = shadowOf(Looper.getMainLooper())
            var elapsed = 0L
            while (elapsed < maxMillis && !done()) {
                looper.idleFor(Duration.ofMillis(25))
                elapsed += 25
                Thread.sleep(10)
            }
        }

        /** Calls the adapter's init as ironSource does and returns what it reported. */
        fun init(adapter: eltetorAdsCustomAdapter, apiKey: String, adUnitId: String): List<String> {
            val reports = mutableListOf<String>()
            println("ironSource: init ${adapter.javaClass.simpleName} ${adapter.adapterVersion} (SDK ${adapter.networkSDKVersion})")
            adapter.init(AdData(mapOf("apiKey" to apiKey, "adUnitId" to adUnitId)), RuntimeEnvironment.getApplication(),
                object : NetworkInitializationListener {
                    override fun onInitSuccess() { reports += "init success"; println("ironSource: init success") }
                    override fun onInitFailed(errorCode: Int, errorMessage: String?) {
                        reports += "init failed $errorCode $errorMessage"
                        println("ironSource: init failed $errorCode $errorMessage")
                    }
                })
            turn { reports.isNotEmpty() }
            return reports
        }
    }
}
