/*
 * Bridges one Eltetor interstitial to the IronSource mediation interstitial interface. loadAd
 * creates a fresh ad for the configured "adUnitId", attaches a listener that logs each Eltetor
 * event and forwards it to the mediation listener, then starts loading. isAdAvailable and showAd
 * act on whichever ad the latest loadAd created. Calls must go load, then show: before any load
 * the ad is null, so availability is false and showing does nothing.
 */
package com.ironsource.adapters.custom.bidstackads

import android.app.Activity
import app.ads.eltetor.EltetorInterstitialAd
import app.logging.SdkLogger
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings

class eltetorAdsCustomInterstitial(networkSettings: NetworkSettings):
    BaseInterstitial<eltetorAdsCustomAdapter>(networkSettings) {

    /**
     * Null until the first loadAd, and replaced by each later one. It is the only state the three
     * overrides share.
     */
    private var interstitialAd : EltetorInterstitialAd?
    init {
        SdkLogger.logDebug("BMAS", "Initializing EltetorCustomInterstitial", "IronSource Adapter")
        interstitialAd = null
    }

    override fun isAdAvailable(adData : AdData) : Boolean {
        return interstitialAd?.isLoaded() ?: false
    }

    override fun loadAd(adData : AdData, activity : Activity, listener : InterstitialAdListener) {
        SdkLogger.logDebug("BMAS", "Loading Interstitial ad", "IronSource Adapter")
        // A missing "adUnitId" entry becomes the string "null" via Kotlin's nullable toString.
        interstitialAd = EltetorInterstitialAd(adData.getConfiguration().get("adUnitId").toString(), activity)
        interstitialAd?.setListener(object: EltetorInterstitialAd.EltetorInterstitialAdListener() {
            override fun onAdLoaded(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad loaded", "IronSource Adapter")
                listener.onAdLoadSuccess()
            }

            override fun onAdLoadFailed(adUnitId : String, error : String?) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad load failed: $error", "IronSource Adapter")
                // Every load failure is reported as no fill with code 3, whatever the Eltetor
                // error text says.
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 3, error)
            }

            override fun onAdStarted(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad started", "IronSource Adapter")
                listener.onAdStarted()
            }

            override fun onAdImpression(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad show success", "IronSource Adapter")
                // One impression event produces both show success and visible, in that order.
                listener.onAdShowSuccess()
                listener.onAdVisible()
            }

            override fun onAdShowFailed(adUnitId : String, error : String?) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad show failed: $error", "IronSource Adapter")
                // Show failures carry code 4 and the Eltetor error text, which may be null.
                listener.onAdShowFailed(4, error)
            }

            override fun onAdVideoCompleted(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad ended", "IronSource Adapter")
                listener.onAdEnded()
            }

            override fun onAdClicked(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad clicked", "IronSource Adapter")
                listener.onAdClicked()
            }

            override fun onAdOpened(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad opened", "IronSource Adapter")
                listener.onAdOpened()
            }

            override fun onAdClosed(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad closed", "IronSource Adapter")
                listener.onAdClosed()
            }
        })
        // The listener is attached before loading starts, so the load result and every later event
        // reach the mediation listener.
        interstitialAd?.loadAd()
    }

    override fun showAd(adData: AdData, listener: InterstitialAdListener) {
        SdkLogger.logDebug("BMAS", "Show Interstitial ad", "IronSource Adapter")
        // Events from showing arrive through the listener attached in loadAd.
        interstitialAd?.showAd()
    }


}
