/*
 * Connects ad requests from a Cordova web page to an injected AdProvider. execute reads the first
 * argument as an AdsMessageRequest and dispatches on its action. Rewarded-video and interstitial
 * work is posted to the UI thread, where the companion helpers check readiness, show the ad and
 * answer the CallbackContext with JSON or an error string. Banner actions toggle
 * UIActivity.bannerEnabled and call the banner extensions directly. After each show, each failure
 * and each unready check, the helpers start loading the next ad so a later request can succeed.
 */
package com.fenrivel.base.messages.ads

import app.ads.AdProvider
import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import banner.BannerManager
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.external.ads.core.AdsErrorStatus
import com.fenrivel.utils.helpers.AppConfig
import com.fenrivel.utils.helpers.hideBanner
import com.fenrivel.utils.helpers.showBanner
import com.google.gson.Gson
import logging.AppLog.logError
import logging.AppLog.logMessage
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.java.KoinJavaComponent
import app.user.UserManager
import rating.RatingManager

/**
 * The provider is resolved on the first access to adServiceLazy.value, so the instance and every
 * ad call it serves share one provider.
 */
class AdsMessage {
    // get ads service
    private val adServiceLazy = KoinJavaComponent.inject<AdProvider>(AdProvider::class.java)

    /**
     * This is rebuilt on every execute call, so it is always set before any UI-thread helper runs,
     * because helpers are only posted from execute.
     */
    private lateinit var webviewManagement: RatingManager
    /**
     * This is set only when execute receives a non-null view, which is why the rewarded close
     * handler checks isInitialized before using it.
     */
    private lateinit var webView: View

    /**
     * Handles bridge requests for ads and banners.
     */
    @Throws(JSONException::class)
    fun execute(
        callback: CallbackContext,
        args: JSONArray,
        activity: Activity,
        view: View?,
    ) {
        // The manager is rebuilt here on each call, before dispatch, so the rewarded close handler
        // always finds one bound to the current activity.
        webviewManagement = RatingManager(activity, BannerManager(activity))

        // A null view keeps whatever view an earlier call stored.
        view?.let { this.webView = it }

        // getJSONObject throws JSONException when args is empty or its first element is not an
        // object, and the exception reaches the caller through @Throws.
        val bridge = Gson().fromJson(
            args.getJSONObject(0).toString(),
            AdsMessageRequest::class.java
        )


        // dispatch bridge action
        when (bridge.action) {
            // show rewarded video
            EAdsBridgeAction.ShowRewardedVideo -> showRewardedVideo(
                bridge.args.id ?: "video_bonus_popup",
                activity,
                callback
            )

            // The null-id fallback here matches the one used for ShowRewardedVideo, so a readiness
            // check and a show with no id test the same placement.
            EAdsBridgeAction.IsRewardedVideoReady -> isRewardedVideoReady(
                bridge.args.id ?: "video_bonus_popup",
                activity,
                callback
            )

            EAdsBridgeAction.ShowInterstitial -> showInterstitial(
                activity,
                callback
            )

            // Banner actions need a non-null view and finish without calling the callback. A null
            // view makes the !! throw.
            EAdsBridgeAction.ShowBanner -> {
                UIActivity.bannerEnabled = true
                activity.showBanner(
                    view!!,
                    adServiceLazy.value,
                    AppConfig.getInstance().adBannerId,
                )
            }

            // The flag is cleared before the banner is hidden, mirroring the order used by
            // ShowBanner.
            EAdsBridgeAction.HideBanner -> {
                UIActivity.bannerEnabled = false
                activity.hideBanner(
                    view!!,
                    adServiceLazy.value,
                    true,
                )
            }

            else -> {}
        }
    }

    /**
     * Shows an interstitial ad if one is available.
     */
    private fun showInterstitial(
        activity: Activity,
        callback: CallbackContext
    ) {
        // Ad provider calls are posted to the UI thread. The callback is answered later from that
        // thread, not before this method returns.
        activity.runOnUiThread { showInterstitialUi(this, activity, callback) }
    }

    /**
     * Shows a rewarded video ad if one is available.
     */
    private fun showRewardedVideo(
        placementId: String,
        activity: Activity,
        callback: CallbackContext
    ) {
        // resolve unit id
        val unitId = AppConfig.getInstance().rewardedVideoIds[placementId] ?: "vipgames_$placementId"
        // Example: placement "video_bonus_popup" with no rewardedVideoIds entry resolves to unit
        // "vipgames_video_bonus_popup".
        activity.runOnUiThread { showRewardedVideoUi(this, unitId, placementId, activity, callback) }
    }

    // check rewarded video ready
    private fun isRewardedVideoReady(
        placementId: String,
        activity: Activity,
        callback: CallbackContext
    ) = activity.runOnUiThread {
        // The callback is answered from the UI thread once the provider has been queried.
        isRewardedVideoReadyUi(placementId, this, callback, activity)
    }

    /**
     * These helpers are static, so they take the AdsMessage explicitly to reach its provider, its
     * RatingManager and its web view.
     */
    companion object {
        private fun isRewardedVideoReadyUi(
            placementId: String,
            adsMessage: AdsMessage,
            callback: CallbackContext,
            activity: Activity
        ) {

            // get id
            val unitId = AppConfig.getInstance().rewardedVideoIds[placementId] ?: "vipgames_$placementId"

            // The unit id resolved above must match the one showRewardedVideo resolves, or
            // readiness would be checked for a different unit than the one shown.
            val ready = adsMessage.adServiceLazy.value.isReady(unitId)
            // return bridge callback
            callback.success(
                JSONObject(
                    Gson().toJson(AdsMessageIsRewardedReady(ready))
                )
            )
            // The caller already has ready=false, so the load only helps a later check. The
            // replies are serialized as {"ready":true} or {"ready":false}.
            if (!ready) {
                // reload video ad
                adsMessage.adServiceLazy.value.loadRewarded(
                    placementId, unitId, activity,
                    mapOf(
                        "data" to placementId,
                        "userId" to (UserManager.getCurrentUserData()!!.affiliateId ?: "")
                    ),
                    {}
                ) {}
            }
        }

        private fun showInterstitialUi(
            adsMessage: AdsMessage,
            activity: Activity,
            callback: CallbackContext
        ) {
            // When no interstitial is ready, the else branch answers with NoAdsToShow and still
            // starts a new load.
            if (adsMessage.adServiceLazy.value.isInterstitialReady())  // show interstitial via ad provider
            {
                Log.d("Ads", "Interstitial showing")
                adsMessage.adServiceLazy.value.showInterstitial(
                    AppConfig.getInstance().adInterstitialId,
                    activity,
                    {
                        // setup preloads the next interstitial before success is returned, so the
                        // following request may find one ready.
                        Log.d("Ads", "Interstitial closed and loading new interstitial")
                        adsMessage.adServiceLazy.value.setup(AppConfig.getInstance().adInterstitialId, activity);
                        callback.success()
                    },
                    // on load failed
                    {
                        // The failure value is reported to the web page through its toString() and
                        // is also used to start a fresh setup.
                        logError(
                            adsMessage,
                            "Interstitial load failed with $it code"
                        )
                        callback.error(it.toString())
                        // Reloading after a failure keeps an interstitial in preparation for the
                        // next call.
                        adsMessage.adServiceLazy.value.setup(AppConfig.getInstance().adInterstitialId, activity)
                    }
                )
            } else {
                // if there is no ads to show , return bridge error
                val error = AdsErrorStatus.NoAdsToShow

                // log error
                logError(
                    adsMessage,
                    "Interstitial load failed with $error code"
                )
                // return bridge callback as error
                callback.error(error.toString())
                // load a new interstitial
                adsMessage.adServiceLazy.value.setup(AppConfig.getInstance().adInterstitialId, activity)
            }
        }

        /**
         * Rewarded flow: if the unit is ready, it is shown and the close or failure callback
         * answers the bridge. Otherwise NoAdsToShow is returned at once. Each path then reloads
         * the same placement and unit.
         */
        private fun showRewardedVideoUi(
            adsMessage: AdsMessage,
            unitId: String,
            placementId: String,
            activity: Activity,
            callback: CallbackContext
        ) {
            // if rewarded ads ready
            if (adsMessage.adServiceLazy.value.isReady(unitId)) {
                // show rewarded video ad
                adsMessage.adServiceLazy.value.showRewarded(
                    placementId,
                    unitId,
                    activity,
                    mapOf("data" to placementId),
                    // on closed
                    { shouldReward, rewardAmount ->
                        logMessage(
                            activity,
                            "Rewarded video closed and shouldReward value is $shouldReward",
                            true
                        )
                        // Only shouldReward is forwarded. For example, a close that grants the
                        // reward sends {"reward":true}.
                        val json = Gson().toJson(AdsMessageRewardedStatus(shouldReward))
                        // return bridge callback
                        callback.success(
                            JSONObject(json)
                        )
                        // reload video ad
                        adsMessage.adServiceLazy.value.loadRewarded(
                            placementId, unitId, activity,
                            mapOf(
                                "data" to placementId,
                                "userId" to (UserManager.getCurrentUserData()!!.affiliateId ?: "")
                            ),
                            {},
                            {}
                        )

                        // re-position the web view once a web view is attached
                        if (adsMessage::webView.isInitialized) {
                            // The web view is moved back to offset 0 at the top once the ad has
                            // closed.
                            adsMessage.webviewManagement.adjustLayout(adsMessage.webView, 0, Gravity.TOP);
                        }


                    }, { errorCode ->
                        logMessage(activity, "Rewarded video failed with $errorCode code", false)
                        // The provider's error code is only logged. The web page always receives
                        // GenericError.
                        callback.error(AdsErrorStatus.GenericError.toString())
                        adsMessage.adServiceLazy.value.loadRewarded(
                            placementId, unitId, activity,
                            mapOf(
                                "data" to placementId,
                                "userId" to (UserManager.getCurrentUserData()!!.affiliateId ?: "")
                            ),
                            {},
                            {}
                        )
                    }
                )
            } else {
                // if there is no ads to show , return bridge error
                val error = AdsErrorStatus.NoAdsToShow
                // The error is logged against the AdsMessage, while the close and failure handlers
                // log against the activity.
                logError(
                    adsMessage,
                    "Rewarded video failed with $error code"
                )
                // The web page receives the NoAdsToShow name as a string, the same value the
                // interstitial path sends when nothing is ready.
                callback.error(error.toString())
                // reload video ad
                adsMessage.adServiceLazy.value.loadRewarded(
                    placementId, unitId, activity,
                    mapOf(
                        "data" to placementId,
                        "userId" to (UserManager.getCurrentUserData()!!.affiliateId ?: "")
                    ), {},
                    {}
                )
            }
        }
    }
}
