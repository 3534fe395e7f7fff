/*
 * Implements AdProvider over the static IronSource SDK, turning its banner, interstitial and
 * rewarded callbacks into calls to the caller's lambdas with AdsErrorStatus values.
 * loadInterstitial only initializes the SDK, after setting consent, metadata and user ids. The
 * interstitial load itself is requested from setup. loadRewarded requests a rewarded video and
 * showRewarded shows it, but both register the same global rewarded listener, so the show's
 * listener replaces the load's. Impression data reaches AdsImpressionListener as a Bundle through
 * setListener, and onPause and onResume pass the activity lifecycle on to the SDK.
 */
package app.ads.ironsource

import android.app.Activity
import android.util.Log
import android.view.View

import androidx.core.os.bundleOf

import com.fenrivel.external.ads.core.AdsErrorStatus
import com.fenrivel.external.ads.core.AdsSizes
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

import app.ads.AdProvider
import app.ads.AdsImpressionListener

/**
 * Backed by the static IronSource SDK. Listeners set through it are global, so each show call (and
 * each rewarded load) replaces the listener set by the previous one.
 */
class IronSourceAdapter : AdProvider {

    /**
     * 520 maps to NoConnection, 509 to NoAdsToShow, and every other code to GenericError, for the
     * banner, interstitial and rewarded paths alike.
     */
    private fun errorStatus(error: IronSourceError) = when (error.errorCode) {
        520 -> AdsErrorStatus.NoConnection
        509 -> AdsErrorStatus.NoAdsToShow
        else -> AdsErrorStatus.GenericError
    }

    /**
     * Builds a Bundle with four entries under the keys adNetwork, adUnit, instanceName and
     * revenue, and hands it to onImpression; no other ImpressionData field is passed on.
     */
    private fun notifyImpression(
        adsImpressions: AdsImpressionListener, data:
        ImpressionData
    ) {
        val params = bundleOf(
            "adNetwork" to data.adNetwork,
            "adUnit" to data.adUnit,
            "instanceName" to data.instanceName,
            "revenue" to data.revenue,
        )
        adsImpressions.onImpression(params)
    }

    private fun initSdk(
        id: String,
        activity: Activity,
        userId: String,
        adaptersDebug: Boolean,
        onInitialized: (() -> Unit)?
    ) {

        // Consent is set to true and child-directed to false unconditionally, before ad quality
        // and the SDK are initialized.
        IronSource.setConsent(true)
        IronSource.setMetaData("is_child_directed", "false")

        ISAdQualityConfig.Builder()
            .setUserId(userId)

        IronSourceAdQuality.getInstance().initialize(activity, id)
        // The same userId serves as both the static and the dynamic user id.
        IronSource.setUserId(userId)
        IronSource.setDynamicUserId(userId)

        // Initializes interstitial, banner and rewarded units together. onInitialized runs from the
        // init callback, after adapter debug is set.
        IronSource.init(
            activity, id,
            { initCallback(adaptersDebug, onInitialized) },
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.BANNER,
            IronSource.AD_UNIT.REWARDED_VIDEO
        )
    }

    /**
     * onInitialized may be null, in which case init completes silently.
     */
    private fun initCallback(adaptersDebug: Boolean, onInitialized: (() -> Unit)?) {
        IronSource.setAdaptersDebug(adaptersDebug)
        onInitialized?.invoke()
    }

    /**
     * Answers from the SDK's global rewarded video availability, whatever id is passed.
     */
    override fun isReady(id: String): Boolean {
        return IronSource.isRewardedVideoAvailable()
    }

    /**
     * Requests an interstitial load only when none is ready, so calling setup again while an ad is
     * cached does not start another load.
     */
    override fun setup(id: String, activity: Activity) {
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
    }

    override fun createBanner(
        id: String,
        activity: Activity,
        bannerSize: AdsSizes,
        onLoad: (() -> Unit)?,
        onError: ((AdsErrorStatus) -> Unit)?
    ): View {
        // The when is used as an expression with no else branch, so adding an AdsSizes entry stops
        // this from compiling until it is mapped here.
        val ironSizes = when (bannerSize) {
            AdsSizes.SMART -> ISBannerSize.SMART
            AdsSizes.RECTANGLE -> ISBannerSize.RECTANGLE
        }

        val layout = IronSource.createBanner(activity, ironSizes)

        // Only load success and load failure reach the caller; the click and screen events do
        // nothing.
        layout.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                onLoad?.invoke()
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                val errorType = errorStatus(error)
                onError?.invoke(errorType)
            }

            override fun onBannerAdClicked() {
            }

            override fun onBannerAdScreenPresented() {
            }

            override fun onBannerAdScreenDismissed() {
            }

            override fun onBannerAdLeftApplication() {
            }
        }
        // The listener is attached before loading, so the load outcome reaches onLoad or
        // onError.
        IronSource.loadBanner(layout, id)
        // The returned layout is the view that destroyBanner later casts back to
        // IronSourceBannerLayout.
        return layout
    }

    override fun loadInterstitial(
        id: String,
        activity: Activity, userId: String, adaptersDebug: Boolean,
        privacyPolicy: String, termsOfUse: String,
        onInitialized: (() -> Unit)?
    ) {
        // This only initializes the SDK. onInitialized fires from the init callback, not when an
        // interstitial loads.
        initSdk(id, activity, userId, adaptersDebug, onInitialized)
    }

    override fun showInterstitial(
        id: String,
        activity: Activity, onClosed: (() -> Unit)?,
        onError: ((AdsErrorStatus) -> Unit)?
    ) {
        // The listener calls onClosed on close and onError on load or show failure. A null error
        // calls neither.
        IronSource.setInterstitialListener(object : InterstitialListener {
            override fun onInterstitialAdReady() {
            }

            override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
                if (error != null) {

                    val errorType = errorStatus(error)
                    onError?.invoke(errorType)
                }
            }

            override fun onInterstitialAdOpened() {
            }

            override fun onInterstitialAdClosed() {
                onClosed?.invoke()
            }

            override fun onInterstitialAdShowSucceeded() {
            }

            override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                if (error != null) {
                    val errorType = errorStatus(error)
                    onError?.invoke(errorType)
                }
            }

            override fun onInterstitialAdClicked() {
            }

        })

        // When no interstitial is ready, nothing is shown and onError gets NoAdsToShow.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial(id)
        } else {
            // Example: if the load started by setup has not finished, this returns at once with
            // NoAdsToShow and onClosed never runs for this call.
            onError?.invoke(AdsErrorStatus.NoAdsToShow)
        }
    }

    override fun showRewarded(
        placementId: String,
        adUnitId: String,
        activity: Activity,
        customData: Map<String, String>,
        onClosed: ((Boolean, Int) -> Unit)?,
        onError: ((AdsErrorStatus) -> Unit)?
    ) {
        // These locals are captured by the listener below and belong to this one show. For
        // example, onAdRewarded with a placement whose rewardAmount is 10, followed by onAdClosed,
        // calls onClosed(true, 10). A close without a reward calls onClosed(false, 0).
        var reward = false
        var rewardAmount = 0
        // Clearing first keeps parameters from an earlier show from carrying into this one, so
        // customData is the full set for this show.
        IronSource.clearRewardedVideoServerParameters()
        IronSource.setRewardedVideoServerParameters(customData)
        // This replaces the listener loadRewarded registered, so load results that arrive from now
        // on are only logged.
        IronSource.setLevelPlayRewardedVideoManualListener(object : LevelPlayRewardedVideoManualListener {

            override fun onAdReady(adInfo: AdInfo) {
                Log.d("REWARDEDVIDEO", "onAdReady")
            }

            override fun onAdLoadFailed(error: IronSourceError) {
                Log.d("REWARDEDVIDEO", "onAdLoadFailed")
            }

            override fun onAdOpened(adInfo: AdInfo) {
                Log.d("REWARDEDVIDEO", "onAdOpened")
            }

            // A show failure resets the reward and reports only through onError. onClosed is
            // called only from onAdClosed.
            override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {
                Log.d("REWARDEDVIDEO", "onAdShowFailed")
                reward = false
                rewardAmount = 0
                val code = error.errorCode
                Log.d("RVAdShowFailed", "error code: $code")
                val errorType = errorStatus(error)
                onError?.invoke(errorType)
            }

            override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
                Log.d("REWARDEDVIDEO", "onAdRewarded")
                reward = true
                // A null placement gives an amount of 0, while reward still becomes true.
                rewardAmount = placement?.rewardAmount ?: 0
            }

            override fun onAdClosed(adInfo: AdInfo) {
                Log.d("REWARDEDVIDEO", "onAdClosed")
                onClosed?.invoke(
                    reward, rewardAmount
                )
            }

            override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
                Log.d("REWARDEDVIDEO", "onRewardedVideoAdClicked")
            }

        })

        // The listener and server parameters are set before the show starts, so every callback of
        // this show reaches the listener above.
        IronSource.showRewardedVideo(adUnitId);
    }

    override fun setListener(adsImpressions: AdsImpressionListener) {
        // The listener is added through addImpressionDataListener and is never removed here; each
        // impression goes through notifyImpression.
        IronSource.addImpressionDataListener { data ->
            notifyImpression(adsImpressions, data)
        }
    }

    override fun loadRewarded(
        placementId: String,
        adUnitId: String,
        activity: Activity,
        customData: Map<String, String>,
        onLoaded: (() -> Unit)?,
        onError: ((AdsErrorStatus) -> Unit)?
    ) {
        // The load reports to onLoaded or onError; showRewarded sets its own listener for the
        // show.
        IronSource.setLevelPlayRewardedVideoManualListener(object : LevelPlayRewardedVideoManualListener {
            override fun onAdReady(adInfo: AdInfo) {
                onLoaded?.invoke()
            }

            override fun onAdLoadFailed(error: IronSourceError) {
                val errorType = errorStatus(error)
                onError?.invoke(errorType)
            }

            override fun onAdOpened(adInfo: AdInfo) {}
            override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {}
            override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {}
            override fun onAdClosed(adInfo: AdInfo) {}
            override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {}
        })
        IronSource.loadRewardedVideo();
    }

    /**
     * A null view is ignored. A view that is not an IronSourceBannerLayout makes the cast throw
     * ClassCastException, and a layout that is already destroyed is not destroyed again.
     */
    override fun destroyBanner(view: View?) {
        view?.apply {
            val ironSourceBannerLayout: IronSourceBannerLayout =
                view as IronSourceBannerLayout
            if (!ironSourceBannerLayout.isDestroyed) IronSource.destroyBanner(ironSourceBannerLayout)
        }
    }

    override fun isInterstitialReady(): Boolean {
        return IronSource.isInterstitialReady()
    }

    override fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

}
