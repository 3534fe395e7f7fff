package com.fenrivel.base.requests.login

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** The game server's reply to a mobile registration: the session token and the user's data. */
data class MobileLoginResponse(
    @SerializedName("token") val token: String?,
    @SerializedName("userData") val userData: JsonObject?
)
