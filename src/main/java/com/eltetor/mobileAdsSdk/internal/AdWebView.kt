/*
 * Hosts a VAST video player page in a WebView and drives it through JavaScript calls, for either a
 * rewarded or an interstitial ad. The constructor sets up the view, registers a mute observer and
 * an EventBus subscription, then loads the player page with a timestamp query. When exactly that
 * URL finishes loading, it may start a measurement session and then calls RequestAd with the VAST
 * URL. Playback control (playAd, onPause, onResume, progress and duration reports) goes into the
 * page as javascript: URLs, while VastEvent messages for this ad track whether the player is
 * playing. Clicks open a Custom Tab at most once until the flag is reset, and release is the only
 * place that unregisters the observers, ends the session and destroys the view.
 */
package com.eltetor.mobileAdsSdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.browser.customtabs.CustomTabsIntent
import app.ads.core.MeasurementConfig
import app.ads.core.MeasurementContext
import app.ads.core.MeasurementPartner
import app.ads.core.MeasurementSdk
import app.ads.core.MeasurementSession
import app.ads.core.MuteObserver
import org.greenrobot.eventbus.EventBus
import app.logging.SdkLogger
import com.eltetor.mobileAdsSdk.EltetorMobileAds
import com.eltetor.mobileAdsSdk.player.PlayerJSInterface
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Locale

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor", "AddJavascriptInterface")
internal class AdWebView(
    context: Context,
    playerJsInterface: PlayerJSInterface,
    vastUrl: String,
    private val rewarded: Boolean,
    private val adHashCode: Int
) : WebView(context) {
    /**
     * Player page. The init load and onPageFinished both append the same ts value, so only this
     * instance's initial page load triggers the ad request.
     */
    private val baseUrl = "https://cdn.videoplayer.example/video-player/VASTPlayer.html"
    /**
     * Set by release; afterwards request logging and the PauseAd call in onPause are skipped, and
     * onResume no longer sends ResumeAd.
     */
    private var destroyed: Boolean = false
    /**
     * Once true, every further navigation is swallowed without opening anything, until
     * setBrowserOpened(false) is called.
     */
    private var browserOpened: Boolean = false
    /**
     * True only between an onPause before release and the onResume that sends ResumeAd, so
     * ResumeAd never follows a pause the app did not make.
     */
    private var pausedByApp: Boolean = false
    /**
     * Kept up to date by onVastEvent; onResume reads it so ResumeAd is not sent to a player that
     * is already playing.
     */
    private var adPlaying: Boolean = false
    internal val adType = if (rewarded) "Rewarded" else "Interstitial"
    /**
     * Captured once, so the query string stays identical between the load in init and the
     * comparison in onPageFinished.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * Registered in init and unregistered in release; playAd attaches the listener that forwards
     * mute changes to the page.
     */
    private val volumeObserver: MuteObserver
    /**
     * Stays null unless measurement was enabled and active when the page finished loading.
     */
    private var adSession: MeasurementSession? = null

    init {
        SdkLogger.logDebug("BMAS", "WebView Initializing ad webView...")
        this.webViewClient = AdWebViewClient(vastUrl)
        this.webChromeClient = AdWebChromeClient()
        this.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowUniversalAccessFromFileURLs = true
        }

        this.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            setBackgroundColor(0x00000000)
            // The page's script reaches the SDK through this object under the name
            // PlayerJSInterface.
            addJavascriptInterface(playerJsInterface, "PlayerJSInterface")
            requestFocus()
        }

        val mainHandler = Handler(Looper.getMainLooper())
        volumeObserver = MuteObserver(context, mainHandler)
        // With descendants included, a change to any system setting notifies the observer, not
        // just the volume.
        context.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI, true, volumeObserver
        )

        // Register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if an already registered subscriber registers again, so registration
            // is checked first.
            EventBus.getDefault().register(this)
        }

        SdkLogger.logDebug("BMAS", "WebView load url...")
        try {
            // A failure here posts AD_SHOW_FAILED carrying this ad's hash code, so listeners can
            // match the failure to this ad.
            this.loadUrl("$baseUrl?ts=$startTime")
        } catch (e: Exception) {
            EventBus.getDefault().post(
                AdEvent(
                    adHashCode,
                    AdEvent.AdEventType.AD_SHOW_FAILED,
                    "Failed to load ${adType.lowercase(Locale.getDefault())} ad HTML"
                )
            )
        }
    }

    /**
     * Inner class, so it shares baseUrl, startTime, destroyed and browserOpened with the enclosing
     * view.
     */
    inner class AdWebViewClient(private val vastUrl: String) : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            SdkLogger.logDebug("BMAS", "onPageFinished, $url", "WebView")

            // With startTime 1234 only ".../VASTPlayer.html?ts=1234" matches; any other page or
            // navigation is ignored here.
            if (url == "$baseUrl?ts=$startTime") {
                val mainHandler = Handler(Looper.getMainLooper())
                // Defers session setup and the ad request to a later main-thread message, after
                // this callback has returned.
                mainHandler.post {
                    if (EltetorMobileAds.omsdkEnabled && MeasurementSdk.isActive()) {
                        val session = MeasurementSession.create(
                            MeasurementConfig.create(),
                            MeasurementContext.createHtmlContext(
                                MeasurementPartner.get(),
                                view
                            )
                        )
                        // The view is registered with the session before start is called.
                        session.registerAdView(view)
                        adSession = session
                        adSession?.start()
                    }

                    SdkLogger.logDebug(
                        "BMAS", "onPageFinished " +
                                "call javascript:RequestAd($vastUrl, $rewarded)", "WebView"
                    )

                    // JSONObject.quote turns the URL into a quoted, escaped JavaScript string, and
                    // rewarded is inserted as true or false. SetIsAndroid runs before RequestAd.
                    view.evaluateJavascript(
                        "SetIsAndroid(true); RequestAd(${JSONObject.quote(vastUrl)}, $rewarded);",
                        null
                    )
                }
            }
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            if (!destroyed) {
                // Intentionally blank
            }
            return super.shouldInterceptRequest(view, url)
        }

        /**
         * Always returns true, so the WebView itself never navigates away from the player. Only
         * the first click while browserOpened is false opens a Custom Tab, and it sets the flag
         * even when the URL is empty.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView, request: WebResourceRequest
        ): Boolean {
            if (!browserOpened) {
                browserOpened = true
                if (request.url != Uri.EMPTY) {
                    val intent = CustomTabsIntent.Builder().build()
                    intent.launchUrl(context, request.url)
                } else {
                    SdkLogger.logError("BMAS", "Click url is null or empty: $url")
                }
            }
            return true
        }

        /**
         * Older-API overload with the same once-only rule, where a blank string counts as no URL.
         */
        @SuppressWarnings("deprecation")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!browserOpened) {
                browserOpened = true
                if (url.isNotBlank()) {
                    val intent = CustomTabsIntent.Builder().build()
                    intent.launchUrl(context, Uri.parse(url))
                } else {
                    SdkLogger.logError("BMAS", "Click url is null or empty: $url")
                }
            }
            return true
        }

        /**
         * Logs the method, URL and each header of every request before release, then falls back to
         * the default result, so no request is blocked or replaced.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            if (!destroyed) {
                request?.let {
                    val logPrefix = "BMAS:HTTP"
                    SdkLogger.logDebug(logPrefix, "--> ${it.method} ${it.url}", "HTTP Logging")
                    it.requestHeaders.forEach { header ->
                        SdkLogger.logDebug(logPrefix, " ${header.key}: ${header.value}", "HTTP Logging")
                    }
                    SdkLogger.logDebug(logPrefix, "--> END ${it.method}", "HTTP Logging")
                }
            }
            return super.shouldInterceptRequest(view, request)
        }
    }

    /**
     * The player's playing state for this ad: ResumeAd is sent only to a player that is not playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVastEvent(event: VastEvent) {
        // Every AdWebView subscribes to the same bus, so events for other ads are dropped here.
        if (event.adHashCode != adHashCode) return
        when (event.type) {
            // Other event types, such as AD_VOLUME_CHANGE, leave the playing state unchanged.
            VastEvent.VastEventType.AD_PLAYING, VastEvent.VastEventType.AD_STARTED -> adPlaying = true
            VastEvent.VastEventType.AD_PAUSED, VastEvent.VastEventType.AD_STOPPED,
            VastEvent.VastEventType.AD_VIDEO_COMPLETE -> adPlaying = false
            else -> {}
        }
    }

    /**
     * Marks the view destroyed and unregisters both observers at once. It then posts finishing the
     * session and blanking the page to the main thread, and calls destroy 1000 ms later.
     */
    fun release() {
        destroyed = true
        context.contentResolver.unregisterContentObserver(volumeObserver)

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            if (EltetorMobileAds.omsdkEnabled && MeasurementSdk.isActive()) {
                adSession?.finish()
                adSession = null
            }
            SdkLogger.logDebug("BMAS", "Destroying WebView", "WebView")
            loadUrl("about:blank")
        }

        Handler(Looper.getMainLooper()).postDelayed({
            destroy()
        }, 1000)
    }

    /**
     * The number is pasted into the call, so 15 becomes "javascript:OnAdVideoProgress(15);".
     */
    fun updateProgress(videoProgress: Int) {
        loadUrl("javascript:OnAdVideoProgress(" + videoProgress + ");")
    }

    /**
     * Duration 30 becomes "javascript:OnAdVideoDuration(30);", after a log line naming the ad
     * type.
     */
    fun reportDuration(duration: Int) {
        SdkLogger.logDebug(
            "BMAS", "Reporting $adType video duration: $duration", "WebView"
        )
        loadUrl("javascript:OnAdVideoDuration(" + duration + ");")
    }

    fun isBrowserOpened(): Boolean {
        return browserOpened
    }

    /**
     * Resetting to false lets the next click open a Custom Tab again.
     */
    fun setBrowserOpened(opened: Boolean) {
        browserOpened = opened
    }

    /**
     * The mute listener is attached only once playback is requested, so later mute changes become
     * Mute() or UnMute() calls in the page.
     */
    fun playAd() {
        SdkLogger.logInfo("BMAS", "Attempting $adType ad playback", "WebView")
        loadUrl("javascript:PlayAd();")

        volumeObserver.setMuteListener { isMuted ->
            SdkLogger.logDebug("BMAS", "isMuted: $isMuted", "WebView")
            if (isMuted) {
                loadUrl("javascript:Mute();")
            } else {
                loadUrl("javascript:UnMute();")
            }
        }
    }

    /**
     * Before release it records the app pause and tells the player to pause; super.onPause runs in
     * every case.
     */
    override fun onPause() {
        SdkLogger.logDebug("BMAS", "Pausing $adType ad playback", "WebView")
        if (!destroyed) {
            pausedByApp = true
            loadUrl("javascript:PauseAd();")
        }
        super.onPause()
    }

    override fun onResume() {
        SdkLogger.logDebug("BMAS", "Resuming $adType ad playback", "WebView")
        // Resume needs all three conditions. For example, a pause by the app followed by
        // AD_PLAYING from the player means no ResumeAd is sent.
        if (!destroyed && !adPlaying && pausedByApp) {
            pausedByApp = false
            loadUrl("javascript:ResumeAd();")
        }
        // Runs on every resume, whether or not ResumeAd was sent.
        volumeObserver.checkMuteState()
        requestFocus()
        super.onResume()
    }

    /**
     * Passes page console errors and warnings to SdkLogger with line number and source, drops
     * other levels, and skips messages about the default video poster.
     */
    class AdWebChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            consoleMessage?.let {
                if (!it.message()
                        .contains("android-webview-video-poster:default_video_poster")
                ) {
                    when (it.messageLevel()) {
                        ConsoleMessage.MessageLevel.ERROR -> {
                            SdkLogger.logError(
                                "BMAS", "JS ${it.messageLevel()} ${it.message()}; " +
                                        "LineNumber: ${it.lineNumber()}; SourceID: ${it.sourceId()}",
                                "WebView"
                            )
                        }

                        ConsoleMessage.MessageLevel.WARNING -> {
                            SdkLogger.logWarn(
                                "BMAS", "JS ${it.messageLevel()} ${it.message()}; " +
                                        "LineNumber: ${it.lineNumber()}; SourceID: ${it.sourceId()}",
                                "WebView"
                            )
                        }

                        else -> {}
                    }
                }
            }
            return super.onConsoleMessage(consoleMessage)
        }

        /**
         * A new 10×10 ARGB_8888 bitmap is returned in place of the WebView's default video poster.
         */
        override fun getDefaultVideoPoster(): Bitmap {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        }
    }
}
