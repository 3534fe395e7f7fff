/*
 * Readiness reply, serialized as a JSON object with the key ready.
 */
package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

data class AdsMessageIsRewardedReady(
    @SerializedName("ready") val ready: Boolean,
)
