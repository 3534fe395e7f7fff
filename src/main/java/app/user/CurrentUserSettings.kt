package app.user

import u9.SerializedName

/**
 * The language defaults to an empty string when omitted at construction.
 */
data class CurrentUserSettings (
	@SerializedName("lang") val lang: String? = ""
)
