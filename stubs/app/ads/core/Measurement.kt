/* Stand-in for the Open Measurement SDK behind the ad SDK's measurement wrappers (not served here): sessions are kept, nothing is measured or sent. */
package app.ads.core

import android.view.View
import android.webkit.WebView

/** Whether the measurement SDK has been activated (core.OMIDProvider.activate). */
object MeasurementSdk {
    internal var active = false

    @JvmStatic
    fun isActive() = active
}

class MeasurementConfig private constructor() {
    companion object {
        @JvmStatic
        fun create() = MeasurementConfig()
    }
}

class MeasurementPartner private constructor() {
    companion object {
        @JvmStatic
        fun get() = MeasurementPartner()
    }
}

/** The HTML ad's measurement context: its partner and the WebView the ad runs in. */
class MeasurementContext private constructor(val partner: MeasurementPartner, val webView: WebView) {
    companion object {
        @JvmStatic
        fun createHtmlContext(partner: MeasurementPartner, webView: WebView) = MeasurementContext(partner, webView)
    }
}

/** A measurement session over one ad view, from start to finish. */
class MeasurementSession private constructor(val config: MeasurementConfig, val context: MeasurementContext) {
    var adView: View? = null
        private set
    var running = false
        private set

    fun registerAdView(view: View) {
        adView = view
    }

    fun start() {
        running = true
    }

    fun finish() {
        running = false
    }

    companion object {
        @JvmStatic
        fun create(config: MeasurementConfig, context: MeasurementContext) = MeasurementSession(config, context)
    }
}
