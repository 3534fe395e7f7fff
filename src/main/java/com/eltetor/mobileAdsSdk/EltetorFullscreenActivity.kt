package com.eltetor.mobileAdsSdk

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import app.ads.core.WebViewCache
import app.logging.SdkLogger
import com.eltetor.mobileAdsSdk.internal.AdEvent
import com.eltetor.mobileAdsSdk.internal.AdWebView
import com.eltetor.mobileAdsSdk.internal.VastEvent
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows a loaded ad full screen: the player that EltetorAd cached under its hash code
 * (AD_OBJECT_HASH_CODE) starts playing, and back or the player's own close ends the ad.
 */
class EltetorFullscreenActivity : Activity() {
    private var adHashCode = 0
    private var webView: AdWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adHashCode = intent.getIntExtra("AD_OBJECT_HASH_CODE", 0)
        val player = WebViewCache.remove(adHashCode)
        if (player == null) {
            EventBus.getDefault().post(AdEvent(adHashCode, AdEvent.AdEventType.AD_SHOW_FAILED, "Ad player not found", 8))
            finish()
            return
        }
        SdkLogger.logInfo("BMAS", "Showing ${intent.getStringExtra("AD_TYPE")} ad", "Fullscreen")
        webView = player
        (player.parent as? ViewGroup)?.removeView(player)
        player.setBackgroundColor(Color.BLACK)
        setContentView(player)
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(AdEvent(adHashCode, AdEvent.AdEventType.AD_OPENED))
        player.playAd()
    }

    /** The player's close button or the end of all its ads closes the screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onVastEvent(event: VastEvent) {
        if (event.adHashCode == adHashCode && (event.type == VastEvent.VastEventType.PLAYER_USER_CLOSE ||
                event.type == VastEvent.VastEventType.ALL_ADS_COMPLETED)) {
            finish()
        }
    }

    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        val player = webView ?: return
        EventBus.getDefault().unregister(this)
        player.release()
        currentAd = null
        EventBus.getDefault().post(AdEvent(adHashCode, AdEvent.AdEventType.AD_CLOSED))
    }

    companion object {
        /** The ad being shown, set by EltetorAd.showAd before it starts this screen. */
        var currentAd: WeakReference<EltetorAd>? = null
    }
}
