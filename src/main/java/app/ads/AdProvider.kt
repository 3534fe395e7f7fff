/*
 * Declares the contract an ad backend fulfils: setup with an app id and activity, banner views
 * created and destroyed by the caller, and separate load and show steps for interstitial and
 * rewarded ads. Outcomes come back through optional callbacks, and errors arrive as
 * AdsErrorStatus. Readiness checks let callers test a placement or the interstitial before showing
 * it, and onResume and onPause pass the activity lifecycle through.
 */
package app.ads

import android.app.Activity
import android.view.View
import com.fenrivel.external.ads.core.AdsErrorStatus
import com.fenrivel.external.ads.core.AdsSizes

interface AdProvider {
    fun setup(appId: String, activity: Activity)
    fun setListener(listener: AdsImpressionListener)
    /**
     * The returned View is what the caller places in its layout and later hands to destroyBanner;
     * onLoad and onError are nullable and may be omitted.
     */
    fun createBanner(placementId: String, activity: Activity, size: AdsSizes, onLoad: (() -> Unit)?, onError: ((AdsErrorStatus) -> Unit)?): View
    fun destroyBanner(adView: View?)
    /**
     * onInitialized defaults to a no-op, so callers may omit it. This method takes no error callback.
     */
    fun loadInterstitial(
        id: String,
        activity: Activity,
        userId: String,
        adaptersDebug: Boolean,
        privacyPolicy: String,
        termsOfUse: String,
        onInitialized: (() -> Unit)? = {}
    )
    fun showInterstitial(placementId: String, activity: Activity, onClosed: (() -> Unit)?, onError: ((AdsErrorStatus) -> Unit)?)
    fun loadRewarded(placementId: String, adUnitId: String, activity: Activity, customData: Map<String, String>, onLoaded: (() -> Unit)?, onError: ((AdsErrorStatus) -> Unit)?)
    fun showRewarded(placementId: String, adUnitId: String, activity: Activity, customData: Map<String, String>, onClosed: ((Boolean, Int) -> Unit)?, onError: ((AdsErrorStatus) -> Unit)?)
    fun isReady(placementId: String): Boolean
    fun isInterstitialReady(): Boolean
    fun onResume(activity: Activity)
    fun onPause(activity: Activity)
}
