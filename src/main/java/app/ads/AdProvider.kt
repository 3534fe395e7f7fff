package app.ads

import android.app.Activity
import android.view.View
import com.fenrivel.external.ads.core.AdsErrorStatus
import com.fenrivel.external.ads.core.AdsSizes

interface AdProvider {
    fun setup(appId: String, activity: Activity)
    fun setListener(listener: AdsImpressionListener)
    /**
     * Returns the banner view synchronously. Load success or failure arrives later through onLoad
     * or onError.
     */
    fun createBanner(placementId: String, activity: Activity, size: AdsSizes, onLoad: (() -> Unit)?, onError: ((AdsErrorStatus) -> Unit)?): View
    fun destroyBanner(adView: View?)
    /**
     * onLoaded defaults to a no-op, so callers may omit it. This method takes no error callback.
     */
    fun loadInterstitial(
        placementId: String,
        activity: Activity,
        network: String,
        isTrustedNetwork: Boolean,
        bannerId: String,
        encodedSettings: String,
        onLoaded: (() -> Unit)? = {}
    )
    fun showInterstitial(placementId: String, activity: Activity, onClosed: (() -> Unit)?, onError: ((AdsErrorStatus) -> Unit)?)
    fun loadRewarded(placementId: String, networkName: String, activity: Activity, settings: Map<String, String>, onRewarded: (() -> Unit)?, onError: ((AdsErrorStatus) -> Unit)?)
    fun showRewarded(placementId: String, networkName: String, activity: Activity, settings: Map<String, String>, onClosed: ((Boolean, Int) -> Unit)?, onError: ((AdsErrorStatus) -> Unit)?)
    fun isReady(placementId: String): Boolean
    fun isLoading(): Boolean
    fun onResume(activity: Activity)
    fun onPause(activity: Activity)
}
