/*
 * Wraps the EltetorAd superclass for rewarded ads. The constructor passes true as the third
 * superclass argument. setListener accepts only subclasses of the nested abstract listener, which
 * forward each ad event to the AdListener default. The one exception is onUserRewarded, whose body
 * is empty, so a subclass decides what a reward does.
 */
package app.ads.eltetor

import android.content.Context

import com.eltetor.mobileAdsSdk.EltetorAd

/**
 * The third superclass argument is true here and false in EltetorInterstitialAd.
 */
class EltetorRewardedAd(adUnitId: String, context: Context) : EltetorAd(adUnitId, context, true) {

    /**
     * Every override except onUserRewarded only delegates to the AdListener default.
     */
    abstract class EltetorRewardedAdListener : EltetorAd.AdListener {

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

        /**
         * Unlike the other events, this override does not call the AdListener default, so a
         * subclass that needs the reward must override it.
         */
        override fun onUserRewarded(adUnitId: String) {

        }
    }
    /**
     * Registers through the superclass setListener, and the parameter type limits this class to
     * rewarded listeners.
     */
    fun setListener(listener: EltetorRewardedAdListener) {
        super.setListener(listener)
    }
}
