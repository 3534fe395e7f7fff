/*
 * Keeps the session token and parsed user data in memory and copies them to AppPreferences and
 * Crashlytics. login sets the token before updateUserData runs, so calling updateUserData on its
 * own saves whatever token is already held.
 */
package app.user

import com.fenrivel.utils.helpers.AppPreferences
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

object UserManager {
	private var token: String = ""
	private var currentUserData: CurrentUserData? = null

	fun getToken(): String {
		return token
	}

	fun getCurrentUserData() : CurrentUserData? {
		return currentUserData
	}

	fun updateUserData(userData: JSONObject) {
		currentUserData = Gson().fromJson(userData.toString(), CurrentUserData::class.java)
		// Falls back to an empty string when the profile or its id is missing, so the values
		// stored next are never null.
		val userId = currentUserData?.userProfile?.id ?: ""
		val userName = currentUserData?.userProfile?.username?.name ?: ""
		AppPreferences.setUserId(userId)
		AppPreferences.setUserName(userName)
		AppPreferences.setAuthToken(token)
		com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().apply {
			setUserId(userId)
		}
	}

	fun login(args: JSONArray) {
		token = args.getJSONObject(0).getString("token")
		val userData = args.getJSONObject(0).getJSONObject("userData")
		updateUserData(userData)
	}
}
