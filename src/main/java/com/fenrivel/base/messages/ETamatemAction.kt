/*
 * Bridge actions for this message type; Gson maps "login" to Login.
 */
package com.fenrivel.base.messages

import com.google.gson.annotations.SerializedName

enum class ETamatemAction {
    @SerializedName("login")
    Login
}
