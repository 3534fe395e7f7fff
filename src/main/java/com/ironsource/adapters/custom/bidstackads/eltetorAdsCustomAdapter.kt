/*
 * Reports fixed adapter and SDK version strings and, in init, turns the Eltetor SDK's status
 * callback into the mediation listener's success or failure call. The interstitial and rewarded
 * classes in this package take it as their adapter type.
 */
package com.ironsource.adapters.custom.bidstackads

import android.content.Context
import app.logging.SdkLogger
import com.eltetor.mobileAdsSdk.EltetorMobileAds
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

/**
 * Mediation adapter that starts the Eltetor SDK with the "apiKey" from the ad configuration and
 * reports the result to the listener.
 */
class eltetorAdsCustomAdapter :BaseAdapter() {
    override fun getNetworkSDKVersion(): String {
        return EltetorMobileAds.sdkVersion
    }

    override fun init(adData : AdData, activity : Context, listener : NetworkInitializationListener?) {
        SdkLogger.logDebug("BMAS", "Initializing Eltetor IronSource adapter ${this.getAdapterVersion()}", "IronSource Adapter")
        // A missing "apiKey" entry becomes the text "null" through Kotlin's nullable toString. The
        // SDK is also given this adapter's version and the mediator name.
        EltetorMobileAds.initialize(activity, adData.getConfiguration().get("apiKey").toString(), this.getAdapterVersion(), "IronSource"
        ) { status, message ->
            when (status) {
                EltetorMobileAds.InitializationStatus.INITIALIZED_SUCCESS -> {
                    listener?.onInitSuccess()
                    SdkLogger.logDebug("BMAS", "Eltetor IronSource adapter initialization successful", "IronSource Adapter")
                }
                // Failure reports code 1000 with the SDK's message. Any other status falls to the
                // empty branch, and the listener hears nothing.
                EltetorMobileAds.InitializationStatus.INITIALIZED_FAILURE -> {
                    listener?.onInitFailed(1000, message)
                    SdkLogger.logDebug("BMAS", "Eltetor IronSource adapter initialization failed: $message", "IronSource Adapter")
                }
                else -> {

                }
            }
        }
    }

    override fun getAdapterVersion(): String {
        return "1.8.0"
    }
}
