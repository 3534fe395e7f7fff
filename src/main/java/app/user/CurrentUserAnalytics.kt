package app.user

import u9.SerializedName

/**
 * Both fields default to empty strings but are nullable, so readers must handle null.
 */
data class CurrentUserAnalytics (
	@SerializedName("userId") val userId: String? = "",
	@SerializedName("sessionId") val sessionId: String? = ""
)
