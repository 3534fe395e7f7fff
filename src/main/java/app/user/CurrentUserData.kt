/*
 * Gson model of the logged-in user's data; UserManager.updateUserData parses it and reads the
 * profile id and username name.
 */
package app.user

import com.google.gson.annotations.SerializedName

data class CurrentUserData(
	@SerializedName("profile") var userProfile: CurrentUserProfile,
	@SerializedName("verified") var verified: Boolean?,
	@SerializedName("affiliateId") var affiliateId: String?,
	@SerializedName("analytics") var analytics: CurrentUserAnalytics,
	@SerializedName("settings") var settings: CurrentUserSettings
)
