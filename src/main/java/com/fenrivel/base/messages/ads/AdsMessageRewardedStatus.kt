/*
 * Reply sent after a rewarded video closes, serialized with the key reward.
 */
package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

data class AdsMessageRewardedStatus(
    @SerializedName("reward") val reward: Boolean,
)
