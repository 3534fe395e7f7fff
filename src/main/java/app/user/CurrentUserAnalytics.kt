/*
 * Gson model of the analytics object, with user and session identifiers.
 */
package app.user

import com.google.gson.annotations.SerializedName

data class CurrentUserAnalytics (
	@SerializedName("userId") val userId: String? = "",
	@SerializedName("sessionId") val sessionId: String? = ""
)
