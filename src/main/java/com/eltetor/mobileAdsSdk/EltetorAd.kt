package com.eltetor.mobileAdsSdk

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.DownloadHelper
import app.ads.core.AdRequestPayload
import app.ads.core.DownloadProvider
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import app.ads.core.TimeoutConfig
import app.ads.core.WebViewCache
import app.logging.SdkLogger
import com.eltetor.mobileAdsSdk.internal.AdEvent
import com.eltetor.mobileAdsSdk.internal.AdWebView
import com.eltetor.mobileAdsSdk.internal.VastEvent
import com.eltetor.mobileAdsSdk.player.PlayerJSInterface
import com.safedk.android.utils.Logger
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * EltetorAd
 * Represents an Ad and handles everything related to the ad lifecycle
 *
 * The Ads are pre-loaded in a WebView instance
 *
 */
open class EltetorAd(
    private val adUnitId: String,
    private val context: Context,
    private val isRewarded: Boolean
) {

    /**
     * Created on the main thread after a successful VAST response and released in reportError.
     */
    private var webView: AdWebView? = null

    /**
     * Set by loadAd and cleared by reportError.
     */
    private var loading = false
    private val adType = if (isRewarded) "Rewarded" else "Interstitial"
    private val unitLabel = "(UnitID: $adUnitId)"

    /**
     * Built once with this object's hash code, the same key used for WebViewCache and AdEvent.
     */
    private val launchIntent = Intent(context, EltetorFullscreenActivity::class.java).apply {
        putExtra("AD_OBJECT_HASH_CODE", this@EltetorAd.hashCode())
        putExtra("AD_TYPE", adType)
    }

    private var listener: AdListener? = null

    // Indicates that the ad has been loaded an can be shown
    // Reverts back to false when once it has been shown
    private var loaded = false

    // Reference to the time-out runnable if a connection cannot be reached to download the ad content
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Any pending timeout is removed at the start of loadAd and of reportError.
     */
    private val timeoutRunnable =
        Runnable { reportError("Loading timed out after: ${TimeoutConfig.writeTimeout}ms") }

    // Indicates that the ad is being shown
    var showing = false
    /**
     * Reset together with showing when showAd finds no loaded ad.
     */
    var rewardGranted = false

    /**
     * Set listener for ad events
     *
     * @param listener
     */
    fun setListener(listener: AdListener) {
        this.listener = listener
    }

    /**
     * Check if the ad has been loaded /downloaded
     *
     * @return
     */
    fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * Reports an error to the JS layer
     * Resets the loading state so that a new ad can be loaded
     *
     * @param error
     * @param exception
     * @param priority - used for tracking ad failed events
     */
    internal fun reportError(error: String? = null, exception: Exception? = null, priority: Int = 4) {
        // Cancelled first so a pending timeout cannot report a second error for the same attempt.
        timeoutHandler.removeCallbacks(timeoutRunnable)

        // Uses the explicit message if there is one, then the exception class and message,
        // otherwise an empty string.
        val errorMsg = error ?: exception?.let { it.javaClass.canonicalName + ": " + it.message } ?: ""

        webView?.let {
            SdkLogger.logDebug("BMAS", "Reporting ${it.adType} adError: $errorMsg", "WebView")
            // The message is escaped into a quoted JS literal so it cannot break out of the script
            // call.
            it.loadUrl("javascript:OnAdError(300, ${toJsStringLiteral(errorMsg)});")
        }

        // Clearing both flags makes isLoaded false and lets loadAd start again.
        loading = false
        loaded = false

        // Remove this ad from the WebView cache
        WebViewCache.remove(hashCode())

        // Released only after the JS error call, which is sent through this same WebView.
        webView?.release()

        // Bridge the error to the publisher/app
        val adEvent = AdEvent(
            hashCode(), AdEvent.AdEventType.AD_LOAD_FAILED, errorMsg, priority
        )
        // The priority travels with the event for failure tracking.
        EventBus.getDefault().post(adEvent)
    }

    private fun toJsStringLiteral(value: String): String {
        val sb = StringBuilder("'")
        for (c in value) {
            if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9') || c == ' ') {
                sb.append(c)
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", c.code))
            }
        }
        return sb.append('\'').toString()
    }

    fun loadAd() {
        SdkLogger.logDebug("BMAS", "loadAd() adUnitId: $adUnitId HashCode: ${hashCode()}")
        // Make sure this ad is registered for ad events
        EventBus.getDefault().let { if (!it.isRegistered(this)) it.register(this) }

        // Repeat calls during a load are ignored rather than queued.
        if (loading) {
            SdkLogger.logInfo("BMAS", "$unitLabel $adType ad is already loading")
            return
        }
        // Set before the init check, which depends on reportError to clear it again.
        loading = true

        // reportError returns Unit, so this both reports the error and leaves loadAd.
        if (!EltetorMobileAds.initialized) return reportError("Eltetor Mobile Ads is not initialized. Cannot load ${adType.lowercase(Locale.getDefault())} ad.")

        // Drops any timeout left over from an earlier attempt; the new one lasts until the player
        // reports the ad loaded.
        timeoutHandler.removeCallbacks(timeoutRunnable)
        timeoutHandler.postDelayed(timeoutRunnable, TimeoutConfig.writeTimeout.toLong())
        SdkLogger.logInfo("BMAS", "$unitLabel Loading ${adType.lowercase(Locale.getDefault())} ad")

        // Build the ad request
        val request = AdRequestPayload(
            adUnitId = adUnitId,
            adapterVersion = EltetorMobileAds.adapterVersion!!,
            adapterName = EltetorMobileAds.adapterName!!,
            appVersion = EltetorMobileAds.getAppVersion(context),
            appBundle = EltetorMobileAds.packageName!!,
            device = EltetorMobileAds.deviceInfo!!,
        )

        // Request VAST URL
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception from the request or its handling is reported with priority 6.
            try {
                val vastResponse = EltetorMobileAds.httpClient.requestVast(request)
                when (vastResponse.code) {
                    200 -> {
                        // Handle successful response
                        val vastUrl = vastResponse.data?.vastUrl

                        // A 200 response without a URL counts as a load failure.
                        if (vastUrl.isNullOrEmpty()) return@launch reportError(
                            "VAST URL is null",
                            priority = 6
                        )
                        SdkLogger.logInfo(
                            "BMAS",
                            "$unitLabel $adType ad VAST URL request succeed, VAST URL: $vastUrl"
                        )

                        // Create WebView on main thread
                        withContext(Dispatchers.Main) {
                            // The WebView must be built on the main thread, and both objects are
                            // keyed to this ad by hash code.
                            val playerJsInterface = PlayerJSInterface(this@EltetorAd.hashCode())
                            webView = AdWebView(context, playerJsInterface, vastUrl, isRewarded, this@EltetorAd.hashCode())
                            // This cache entry is what reportError removes by hash code.
                            WebViewCache.put(this@EltetorAd, webView!!)
                        }
                    }
                    // Response code 204 = no ads available
                    204 -> reportError(
                        "No ads available. Response code: ${vastResponse.code}; Message: ${vastResponse.message}",
                        priority = 4
                    )
                    else -> {
                        // Handle HTTP error
                        val errorMessage =
                            "Response code: ${vastResponse.code}; Message: ${vastResponse.message}"
                        if (vastResponse.code / 100 < 1 || vastResponse.code / 100 > 3) {
                            reportError(errorMessage, priority = 5)
                        } else {
                            reportError(errorMessage, priority = 4)
                        }
                    }
                }
            } catch (e: Exception) {
                reportError(exception = e, priority = 6)
            }
        }
    }

    fun showAd() {
        SdkLogger.logDebug("BMAS", "showAd() adUnitId: $adUnitId HashCode: ${hashCode()}")

        // Without a loaded ad this posts AD_SHOW_FAILED and clears the show state instead of
        // throwing.
        if (!loaded) {
            showing = false
            rewardGranted = false
            return EventBus.getDefault().post(
                AdEvent(hashCode(), AdEvent.AdEventType.AD_SHOW_FAILED, "Ad was not loaded", 8)
            )
        }
        // Cleared before launch so one load can only be shown once.
        loaded = false

        SdkLogger.logInfo("BMAS", "$unitLabel $adType ad available. Attempting to show ad")
        showing = true

        // Show the ad in the full screen activity
        SdkLogger.logInfo("BMAS", "$unitLabel Showing $adType ad")

        // Update the reference to the Ad so that the fullscreen Activity
        // that shows the ad can reach it
        EltetorFullscreenActivity.currentAd =
            WeakReference(this@EltetorAd)

        // currentAd must be set before this, because the activity reaches the ad only through that
        // weak reference.
        context.safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(launchIntent)
    }

    private fun post(type: AdEvent.AdEventType, message: String? = null) =
        EventBus.getDefault().post(AdEvent(hashCode(), type, message))

    /**
     * The player's events for this ad (from PlayerJSInterface) become its state and its ad events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onVastEvent(event: VastEvent) {
        if (event.adHashCode != hashCode()) return
        when (event.type) {
            VastEvent.VastEventType.AD_LOADED -> {
                timeoutHandler.removeCallbacks(timeoutRunnable)
                loading = false
                loaded = true
                rewardGranted = false
                post(AdEvent.AdEventType.AD_LOADED)
            }
            VastEvent.VastEventType.AD_ERROR ->
                if (showing) post(AdEvent.AdEventType.AD_SHOW_FAILED, event.message) else reportError(event.message)
            VastEvent.VastEventType.AD_STARTED -> post(AdEvent.AdEventType.AD_STARTED)
            VastEvent.VastEventType.AD_IMPRESSION -> post(AdEvent.AdEventType.AD_IMPRESSION)
            VastEvent.VastEventType.AD_VIDEO_START -> post(AdEvent.AdEventType.AD_VIDEO_STARTED)
            VastEvent.VastEventType.AD_CLICK_THRU -> post(AdEvent.AdEventType.AD_CLICKED)
            VastEvent.VastEventType.AD_VIDEO_COMPLETE -> {
                post(AdEvent.AdEventType.AD_VIDEO_COMPLETED)
                // A rewarded ad rewards once per load, when its video has been watched to the end.
                if (isRewarded && showing && !rewardGranted) {
                    rewardGranted = true
                    post(AdEvent.AdEventType.AD_USER_REWARDED)
                }
            }
            // The video is cached for the player through the SDK's download service.
            VastEvent.VastEventType.AD_VIDEO_URL -> event.message?.let { url ->
                val tracker = DownloadProvider.getDownloadTracker(context)
                if (tracker.getDownloadRequest(Uri.parse(url)) == null) {
                    DownloadHelper.forMediaItem(context, MediaItem.fromUri(url)).prepare(tracker)
                }
            }
            else -> {}
        }
    }

    /**
     * Each ad event of this ad reaches its listener; a closed or failed show ends the showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onAdEvent(event: AdEvent) {
        if (event.adHashCode != hashCode()) return
        when (event.type) {
            AdEvent.AdEventType.AD_LOADED -> listener?.onAdLoaded(adUnitId)
            AdEvent.AdEventType.AD_LOAD_FAILED -> listener?.onAdLoadFailed(adUnitId, event.message)
            AdEvent.AdEventType.AD_OPENED -> listener?.onAdOpened(adUnitId)
            AdEvent.AdEventType.AD_STARTED -> listener?.onAdStarted(adUnitId)
            AdEvent.AdEventType.AD_IMPRESSION -> listener?.onAdImpression(adUnitId)
            AdEvent.AdEventType.AD_VIDEO_STARTED -> listener?.onAdVideoStarted(adUnitId)
            AdEvent.AdEventType.AD_VIDEO_COMPLETED -> listener?.onAdVideoCompleted(adUnitId)
            AdEvent.AdEventType.AD_USER_REWARDED -> listener?.onUserRewarded(adUnitId)
            AdEvent.AdEventType.AD_CLICKED -> listener?.onAdClicked(adUnitId)
            AdEvent.AdEventType.AD_SHOW_FAILED -> {
                showing = false
                listener?.onAdShowFailed(adUnitId, event.message)
            }
            AdEvent.AdEventType.AD_CLOSED -> {
                showing = false
                listener?.onAdClosed(adUnitId)
            }
        }
    }

    /**
     * Callbacks for ad events; each receives the ad unit id.
     */
    interface AdListener {
        /**
         * Every callback has an empty default, so implementers override only the events they need.
         */
        fun onAdLoaded(adUnitId: String) {}

        fun onAdLoadFailed(adUnitId: String, cause: String?) {}

        fun onAdStarted(adUnitId: String) {}

        fun onAdImpression(adUnitId: String) {}

        fun onAdShowFailed(adUnitId: String, cause: String?) {}

        fun onAdVideoStarted(adUnitId: String) {}

        fun onAdVideoCompleted(adUnitId: String) {}

        fun onAdOpened(adUnitId: String) {}

        fun onAdClicked(adUnitId: String) {}

        fun onAdClosed(adUnitId: String) {}

        fun onUserRewarded(adUnitId: String) {}
    }

    companion object {
        @JvmStatic
        fun Context.safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is logged and then ignored without starting anything.
            if (intent == null) {
                return
            }
            this.startActivity(intent)
        }


    }
}
