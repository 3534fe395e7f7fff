package com.fenrivel.base.messages.ads

import com.google.gson.annotations.SerializedName

/** The page's ads request in args[0]: {"action": ..., "args": {"id": placement}}. */
data class AdsMessageRequest(
    @SerializedName("action") val action: EAdsBridgeAction? = null,
    @SerializedName("args") val args: AdsMessageArgsData = AdsMessageArgsData(),
)
