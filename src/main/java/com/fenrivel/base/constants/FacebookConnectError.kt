package com.fenrivel.base.constants

/** The Facebook errors that reach the page as {"code", "description"}. */
enum class FacebookConnectError(val code: Int, val description: String) {
    UNKNOWN(4201, "Unknown Facebook error"),
    LOGIN_CANCELLED(4202, "Facebook login cancelled"),
    GRAPH_PATH_RESPONSE(4203, "Facebook Graph request failed"),
    APPREQUEST_ERROR(4204, "Facebook app request failed"),
    APPREQUEST_CANCELED(4205, "Facebook app request cancelled")
}
