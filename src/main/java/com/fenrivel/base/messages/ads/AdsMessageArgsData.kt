/*
 * Request arguments. id names the rewarded placement and defaults to video_bonus_popup.
 */
package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

data class AdsMessageArgsData(
    @SerializedName("id") val id: String? = "video_bonus_popup",
)
