/*
 * Bridges player JavaScript running in a WebView to native code: each @JavascriptInterface method
 * logs the call and, except latencyLog, posts a VastEvent to the default EventBus. Every event
 * carries the adObjectHashCode given at construction, so subscribers handling several ads can
 * match an event to its ad. Payloads are the string argument, the volume as text, or null for
 * events without data. Each method catches any Exception it raises and only logs it, so such a
 * failure does not travel back into the page's script.
 */
package com.eltetor.mobileAdsSdk.player

import android.webkit.JavascriptInterface
import org.greenrobot.eventbus.EventBus
import app.logging.SdkLogger
import com.eltetor.mobileAdsSdk.internal.VastEvent
import com.eltetor.mobileAdsSdk.internal.VastEvent.VastEventType.*

/**
 * Ad viewers can call these functions to pass events to their container window
 */
class PlayerJSInterface(
    private val adObjectHashCode: Int
) {
    // This log runs once per instance, when the interface object is created, before page script
    // can reach any of its methods.
    init {
        SdkLogger.logVerbose("BMAS", "Initialize ad Player JS Interface. Listening for Player Events")
    }

    // Pads the latency to five characters and turns the leading pad spaces into dashes: \G anchors
    // each match where the last one ended, so only the unbroken run of leading spaces matches. For
    // 42, "   42 ms" becomes "---42 ms"; 123456 has no padding and stays "123456 ms"; -5 gives
    // "----5 ms". Nothing is posted to the EventBus.
    @JavascriptInterface
    fun latencyLog(latency: Long, message: String, url: String) {
        try {
            SdkLogger.logVerbose("BMAS:HTTP", String.format("%5d ms", latency).replace("\\G ".toRegex(), "-") + " $message; Url: $url", "HTTP Logging")
        } catch (e: Exception) { SdkLogger.logException("BMAS", "latencyLog error", throwable = e) }
    }

    // Page script calls these methods on a WebView background thread, not the main thread, so
    // EventBus subscribers get the post on that thread unless their ThreadMode moves it. The url
    // is nullable and is forwarded unchanged, so this event's payload may be null.
    @JavascriptInterface
    fun onAdClickThru(url: String?) {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdClickThru($url)", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_CLICK_THRU, url))
        } catch (e: Exception) { SdkLogger.logException("BMAS", "onAdClickThru", throwable = e) }
    }

    // Only the message becomes the event payload; the stack trace goes to the verbose log and is
    // then dropped.
    @JavascriptInterface
    fun onAdError(message: String, stackTrace: String) {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdError: $message; StackTrace:\n $stackTrace", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_ERROR, message))
        } catch (e: Exception) { SdkLogger.logException("BMAS", "onAdError", throwable = e) }
    }

    // Events with no data, like this impression, post a null payload, so subscribers of these
    // types have to handle null.
    @JavascriptInterface
    fun onAdImpression() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdImpression", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_IMPRESSION, null))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdImpression", throwable = e) }
    }

    // Each method maps to exactly one VastEventType constant; a new player callback needs its own
    // public method with this annotation, since only annotated public methods are exposed to the
    // page.
    @JavascriptInterface
    fun onAdLoaded() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdLoaded", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_LOADED, null))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdLoaded", throwable = e) }
    }

    @JavascriptInterface
    fun onAdPaused() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "onAdPaused", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_PAUSED, null))
        } catch (e: Exception) { SdkLogger.logException("BMAS", "onAdPaused", throwable = e) }
    }

    @JavascriptInterface
    fun onAdPlaying() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "onAdPlaying", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_PLAYING, null))
        } catch (e: Exception) { SdkLogger.logException("BMAS", "onAdPlaying", throwable = e) }
    }

    @JavascriptInterface
    fun onAdStarted() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdStarted", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_STARTED, null))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdStarted", throwable = e) }
    }

    @JavascriptInterface
    fun onAdStopped() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdStopped", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_STOPPED, null))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdStopped", throwable = e) }
    }

    @JavascriptInterface
    fun onAdVideoComplete() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdVideoComplete", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_VIDEO_COMPLETE, null))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdVideoComplete", throwable = e) }
    }

    // The quartile callbacks, like start, midpoint and complete, are forwarded one for one; this
    // code does not check that they arrive in playback order or only once.
    @JavascriptInterface
    fun onAdVideoFirstQuartile() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdVideoFirstQuartile", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_VIDEO_FIRST_QUARTILE, null))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdVideoFirstQuartile", throwable = e) }
    }

    @JavascriptInterface
    fun onAdVideoMidpoint() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdVideoMidpoint", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_VIDEO_MIDPOINT, null))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdVideoMidpoint", throwable = e) }
    }

    @JavascriptInterface
    fun onAdVideoStart() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdVideoStart", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_VIDEO_START, null))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdVideoStart", throwable = e) }
    }

    @JavascriptInterface
    fun onAdVideoThirdQuartile() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdVideoThirdQuartile", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_VIDEO_THIRD_QUARTILE, null))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdVideoThirdQuartile", throwable = e) }
    }

    // The video URL from the page goes out as the payload without any check or change.
    @JavascriptInterface
    fun onAdVideoUrl(videoUrl: String) {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "onAdVideoUrl: $videoUrl", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_VIDEO_URL, videoUrl))
        }  catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdVideoUrl error", throwable = e) }
    }

    // The volume arrives as an Int and is sent as its decimal text, so 75 becomes the payload
    // "75"; subscribers have to parse it back.
    @JavascriptInterface
    fun onAdVolumeChange(volume: Int) {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "onAdVolumeChange volume: $volume", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, AD_VOLUME_CHANGE, volume.toString()))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onAdVolumeChange", throwable = e) }
    }

    @JavascriptInterface
    fun onAdsManagerLoaded() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AdsManagerLoaded", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, ADS_MANAGER_LOADED, null))
        } catch (e: Exception) { SdkLogger.logException("BMAS", "onAdsManagerLoaded", throwable = e) }
    }

    @JavascriptInterface
    fun onAllAdsCompleted() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "AllAdsCompleted", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, ALL_ADS_COMPLETED, null))
        } catch (e: Exception) { SdkLogger.logException("BMAS", "onAllAdsCompleted", throwable = e) }
    }

    // This method only posts PLAYER_USER_CLOSE; it closes nothing itself.
    @JavascriptInterface
    fun onPlayerUserClose() {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "PlayerUserClose", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, PLAYER_USER_CLOSE, null))
        } catch (e: Exception) { SdkLogger.logException("BMAS", "onPlayerUserClose", throwable = e) }
    }

    // The player's version string is posted as the payload in the same form the page passed it.
    @JavascriptInterface
    fun onPlayerVersion(version: String) {
        try {
            SdkLogger.logVerbose("BMAS:PlayerEvents", "onPlayerVersion: $version", "Player Events")
            EventBus.getDefault().post(VastEvent(adObjectHashCode, PLAYER_VERSION, version))
        } catch (e: java.lang.Exception) { SdkLogger.logException("BMAS", "onPlayerVersion error", throwable = e) }
    }
}
