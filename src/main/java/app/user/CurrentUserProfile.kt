/*
 * Gson model of the profile object; id and username.name are copied to preferences.
 */
package app.user

import com.google.gson.annotations.SerializedName

data class CurrentUserProfile(
	@SerializedName("id") var id: String,
	@SerializedName("username") var username: Username,
	@SerializedName("isVip") var isVip: Boolean,
	@SerializedName("level") var level: Int
)
