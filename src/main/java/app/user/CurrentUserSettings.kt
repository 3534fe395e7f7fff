/*
 * Gson model of the settings object, holding only the lang field.
 */
package app.user

import com.google.gson.annotations.SerializedName

data class CurrentUserSettings (
	@SerializedName("lang") val lang: String? = ""
)
