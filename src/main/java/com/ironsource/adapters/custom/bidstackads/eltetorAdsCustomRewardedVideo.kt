/*
 * Bridges one Eltetor rewarded ad to the IronSource mediation rewarded-video interface, in the
 * same way as the interstitial class in this package, and also forwards the reward event. loadAd
 * builds a fresh ad for the configured "adUnitId", attaches a listener that logs and relays each
 * Eltetor callback, then loads. isAdAvailable and showAd use whichever ad the latest loadAd made.
 * Before any load the ad is null, so availability is false and showAd has no effect.
 */
package com.ironsource.adapters.custom.bidstackads

import android.app.Activity
import app.ads.eltetor.EltetorRewardedAd
import app.logging.SdkLogger
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings

class eltetorAdsCustomRewardedVideo(networkSettings: NetworkSettings):
    BaseRewardedVideo<eltetorAdsCustomAdapter>(networkSettings) {

    /**
     * Null until the first loadAd; each later call replaces it with a new ad and a new listener.
     */
    private var rewardedAd : EltetorRewardedAd?
    init {
        SdkLogger.logDebug("BMAS", "Initializing EltetorCustomRewardedVideo", "IronSource Adapter")
        rewardedAd = null
    }

    override fun isAdAvailable(adData : AdData) : Boolean {
        return rewardedAd?.isLoaded() ?: false
    }

    override fun loadAd(adData : AdData, activity : Activity, listener : RewardedVideoAdListener) {
        SdkLogger.logDebug("BMAS", "Loading Rewarded ad", "IronSource Adapter")
        // Without an "adUnitId" entry, Kotlin's nullable toString passes the text "null" as the ad
        // unit.
        rewardedAd = EltetorRewardedAd(adData.getConfiguration().get("adUnitId").toString(), activity)
        rewardedAd?.setListener(object: EltetorRewardedAd.EltetorRewardedAdListener() {
            override fun onAdLoaded(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad loaded", "IronSource Adapter")
                listener.onAdLoadSuccess()
            }

            override fun onAdLoadFailed(adUnitId : String, error : String?) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad load failed: $error", "IronSource Adapter")
                // All load failures map to no fill with code 3; only the error text varies.
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 3, error)
            }

            override fun onAdStarted(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad started", "IronSource Adapter")
                listener.onAdStarted()
            }

            override fun onAdImpression(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad show success", "IronSource Adapter")
                // The impression event drives two mediation calls, show success and then visible.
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

            override fun onAdClosed(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad closed", "IronSource Adapter")
                listener.onAdClosed()
            }

            override fun onUserRewarded(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId user rewarded", "IronSource Adapter")
                // Only this callback grants the reward to the mediation layer; a completed video
                // alone reports just onAdEnded.
                listener.onAdRewarded()
            }

            override fun onAdOpened(adUnitId : String) {
                SdkLogger.logDebug("BMAS", "$adUnitId ad opened", "IronSource Adapter")
                listener.onAdOpened()
            }
        })
        // Called after setListener, so any callback this triggers is already routed to the
        // mediation listener.
        rewardedAd?.loadAd()
    }

    override fun showAd(adData: AdData, listener: RewardedVideoAdListener) {
        SdkLogger.logDebug("BMAS", "Show Rewarded ad", "IronSource Adapter")
        // Nothing is shown without a prior loadAd, and show events reach the listener attached
        // there.
        rewardedAd?.showAd()
    }
}
