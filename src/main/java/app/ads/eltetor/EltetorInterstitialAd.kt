package app.ads.eltetor

import android.content.Context

import com.eltetor.mobileAdsSdk.EltetorAd

/**
 * The third superclass argument is false here and true in EltetorRewardedAd. Apart from the
 * listener type, that is the only difference between the two classes.
 */
class EltetorInterstitialAd(adUnitId: String, context: Context) : EltetorAd(adUnitId, context, false) {

    /**
     * Abstract so that it must be subclassed. Every override only delegates to the AdListener default, so
     * subclasses override just the events they need.
     */
    abstract class EltetorInterstitialAdListener : EltetorAd.AdListener {

        override fun onAdLoaded(adUnitId: String) {
            super.onAdLoaded(adUnitId)
        }

        override fun onAdLoadFailed(adUnitId: String, cause: String?) {
            super.onAdLoadFailed(adUnitId, cause)
        }

        override fun onAdStarted(adUnitId: String) {
            super.onAdStarted(adUnitId)
        }

        override fun onAdImpression(adUnitId: String) {
            super.onAdImpression(adUnitId)
        }

        override fun onAdShowFailed(adUnitId: String, cause: String?) {
            super.onAdShowFailed(adUnitId, cause)
        }

        override fun onAdVideoStarted(adUnitId: String) {
            super.onAdVideoStarted(adUnitId)
        }

        override fun onAdVideoCompleted(adUnitId: String) {
            super.onAdVideoCompleted(adUnitId)
        }

        override fun onAdOpened(adUnitId: String) {
            super.onAdOpened(adUnitId)
        }

        override fun onAdClicked(adUnitId: String) {
            super.onAdClicked(adUnitId)
        }

        override fun onAdClosed(adUnitId: String) {
            super.onAdClosed(adUnitId)
        }
    }

    /**
     * Registration goes through the superclass member setListener. The parameter type limits this class to
     * interstitial listeners.
     */
    fun setListener(listener: EltetorInterstitialAdListener) {
        super.setListener(listener)
    }
}
