/*
 * Actions the web page can request. Gson maps each camelCase action string to its constant, and
 * AdsMessage.execute dispatches on it.
 */
package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

enum class EAdsBridgeAction {
    @SerializedName("showRewardedVideo")
    ShowRewardedVideo,

    @SerializedName("isRewardedVideoReady")
    IsRewardedVideoReady,

    @SerializedName("showInterstitial")
    ShowInterstitial,

    @SerializedName("showBanner")
    ShowBanner,

    @SerializedName("hideBanner")
    HideBanner,
}
