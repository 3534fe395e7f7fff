/*
 * Keeps app settings in the default SharedPreferences, each described as a Pair of stored key and
 * the default returned when that key is missing. initPreferences must run before any property or
 * setter, because it assigns the preferences and builds the server address pairs whose defaults
 * come from app resources, so a stored value overrides the bundled one. Getters read from storage
 * on each access; setters open an editor, write one value and call apply, which updates memory at
 * once and disk in the background.
 */
package com.fenrivel.utils.helpers

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.zariba.vipklaverjas.R

object AppPreferences {

    /**
     * Assigned only in initPreferences; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * These five pairs are built in initPreferences from resource values, so their defaults can
     * differ between builds without changing this code.
     */
    private lateinit var TARGET_URL: Pair<String, String>
    private lateinit var PORT: Pair<String, Int>
    private lateinit var API_URL: Pair<String, String>
    private lateinit var ENV_API_URL: Pair<String, String>
    private lateinit var SOCKET_URL: Pair<String, String>

    /**
     * The version default is the string 0, so a missing entry reads as 0 rather than null.
     */
    private val appVersionKey = Pair("appCurrentVersion", "0")

    /**
     * Defaults to true, so a fresh install reads as a first launch until setFirstTimeLaunch(false)
     * is stored.
     */
    private val firstTimeLaunchKey = Pair("firstTimeLaunch", true)
    private val googleUserIdKey = Pair("googleUserId", "")
    private val advertIdKey = Pair("advertID", "")
    private val mobileIdKey = Pair("mobileID", "")
    private val authTokenKey = Pair("authToken", "")
    private val firebaseTokenKey = Pair("firebaseToken", "")
    private val userIdKey = Pair("userID", "")
    private val userNameKey = Pair("userName", "")
    private val helpshiftConversationsKey = Pair("helpshiftConversations", 0)
    /**
     * The default is taken once, when this object is first initialized, so an unset date reads as
     * that moment and stays the same for the rest of the process.
     */
    private val helpshiftConversationsDateKey =
        Pair("helpshiftConversationsDate", System.currentTimeMillis())
    private val lastInitiatedPurchaseKey = Pair("lastInitiatedPurchase", "")
    private val feedbackAlertKey = Pair("isFeedbackAlert", false)
    /**
     * Declared nullable so setTransactionIds can pass null, which clears the stored set.
     */
    private val transactionIdsKey: Pair<String, Set<String>?> =
        Pair("transactionIds", emptySet<String>())

    val advertId: String?
        get() = preferences.getString(advertIdKey.first, advertIdKey.second)

    val apiUrl: String?
        get() = preferences.getString(API_URL.first, API_URL.second)

    val appVersion: String?
        get() = preferences.getString(appVersionKey.first, appVersionKey.second)

    val authToken: String?
        get() = preferences.getString(authTokenKey.first, authTokenKey.second)

    val envApiUrl: String?
        get() = preferences.getString(ENV_API_URL.first, ENV_API_URL.second)

    val firebaseToken: String?
        get() = preferences.getString(firebaseTokenKey.first, firebaseTokenKey.second)

    val googleUserId: String?
        get() = preferences.getString(googleUserIdKey.first, googleUserIdKey.second)

    val helpshiftConversations: Int
        get() = preferences.getInt(
            helpshiftConversationsKey.first,
            helpshiftConversationsKey.second
        )

    val helpshiftConversationsDate: Long
        get() = preferences.getLong(
            helpshiftConversationsDateKey.first,
            helpshiftConversationsDateKey.second
        )

    val lastInitiatedPurchase: String?
        get() = preferences.getString(
            lastInitiatedPurchaseKey.first,
            lastInitiatedPurchaseKey.second
        )

    val mobileId: String?
        get() = preferences.getString(mobileIdKey.first, mobileIdKey.second)

    /**
     * Stored as an Int; the fallback comes from an integer resource rather than a string one.
     */
    val port: Int
        get() = preferences.getInt(PORT.first, PORT.second)

    val socketUrl: String?
        get() = preferences.getString(SOCKET_URL.first, SOCKET_URL.second)

    val targetUrl: String?
        get() = preferences.getString(TARGET_URL.first, TARGET_URL.second)

    /**
     * SharedPreferences asks that the returned set not be modified; copy it before adding an id
     * and pass the copy to setTransactionIds.
     */
    val transactionIds: Set<String>?
        get() = preferences.getStringSet(transactionIdsKey.first, transactionIdsKey.second)

    val userId: String?
        get() = preferences.getString(userIdKey.first, userIdKey.second)

    val isFeedbackAlert: Boolean
        get() = preferences.getBoolean(feedbackAlertKey.first, feedbackAlertKey.second)

    val isFirstTimeLaunch: Boolean
        get() = preferences.getBoolean(firstTimeLaunchKey.first, firstTimeLaunchKey.second)

    /**
     * Takes a raw key string, so it can clear either a key from this object or one written through
     * saveString.
     */
    fun removePreference(key: String) {
        val editor = preferences.edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * Passing null for a string value removes the key, so the getter then falls back to the pair's
     * default.
     */
    fun setAdvertId(advertId: String?) {
        val editor = preferences.edit()
        editor.putString(advertIdKey.first, advertId)
        editor.apply()
    }

    fun setApiUrl(value: String?) {
        val editor = preferences.edit()
        editor.putString(API_URL.first, value)
        editor.apply()
    }

    fun saveString(key: String, value: String) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun setAppVersion(version: String?) {
        val editor = preferences.edit()
        editor.putString(appVersionKey.first, version)
        editor.apply()
    }

    fun setAuthToken(authToken: String?) {
        val editor = preferences.edit()
        editor.putString(authTokenKey.first, authToken)
        editor.apply()
    }

    fun setEnvApiUrl(envApiUrl: String?) {
        val editor = preferences.edit()
        editor.putString(ENV_API_URL.first, envApiUrl)
        editor.apply()
    }

    fun setFirebaseToken(firebaseToken: String?) {
        val editor = preferences.edit()
        editor.putString(firebaseTokenKey.first, firebaseToken)
        editor.apply()
    }

    fun setFirstTimeLaunch(firstTimeLaunch: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(firstTimeLaunchKey.first, firstTimeLaunch)
        editor.apply()
    }

    fun setGoogleUserId(googleUserId: String?) {
        val editor = preferences.edit()
        editor.putString(googleUserIdKey.first, googleUserId)
        editor.apply()
    }

    fun setHelpshiftConversations(conversations: Int) {
        val editor = preferences.edit()
        editor.putInt(helpshiftConversationsKey.first, conversations)
        editor.apply()
    }

    fun setHelpshiftConversationsDate(date: Long) {
        val editor = preferences.edit()
        editor.putLong(helpshiftConversationsDateKey.first, date)
        editor.apply()
    }

    fun setLastInitiatedPurchase(lastInitiatedPurchase: String?) {
        val editor = preferences.edit()
        editor.putString(lastInitiatedPurchaseKey.first, lastInitiatedPurchase)
        editor.apply()
    }

    fun setMobileId(mobileID: String?) {
        val editor = preferences.edit()
        editor.putString(mobileIdKey.first, mobileID)
        editor.apply()
    }

    fun setPort(port: Int) {
        val editor = preferences.edit()
        editor.putInt(PORT.first, port)
        editor.apply()
    }

    fun setSocketUrl(value: String?) {
        val editor = preferences.edit()
        editor.putString(SOCKET_URL.first, value)
        editor.apply()
    }

    fun setTargetUrl(value: String?) {
        val editor = preferences.edit()
        editor.putString(TARGET_URL.first, value)
        editor.apply()
    }

    fun setTransactionIds(value: Set<String>?) {
        val editor = preferences.edit()
        editor.putStringSet(transactionIdsKey.first, value)
        editor.apply()
    }

    fun setUserId(userId: String?) {
        val editor = preferences.edit()
        editor.putString(userIdKey.first, userId)
        editor.apply()
    }

    fun setUserName(userName: String?) {
        val editor = preferences.edit()
        editor.putString(userNameKey.first, userName)
        editor.apply()
    }

    /**
     * Returns an empty string both when the key is absent and when the stored value is null, so
     * callers never get null; it reads keys written by saveString.
     */
    fun readString(key: String): String {
        return preferences.getString(key, "") ?: ""
    }

    /**
     * Call once with a Context before using anything else here; calling it again reassigns the
     * same fields from resources.
     */
    fun initPreferences(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)

        // Reading resources here fixes each default; the key names are literals, so renaming one
        // leaves values already stored under the old name unread.
        val targetURL = context.resources.getString(R.string.LOAD_URL)
        TARGET_URL = Pair("targetURL", targetURL)
        val port = context.resources.getInteger(R.integer.PORT)
        PORT = Pair("port", port)
        val apiURL = context.resources.getString(R.string.API_URL)
        API_URL = Pair("apiURL", apiURL)
        val envApiURL = context.resources.getString(R.string.ENV_API_URL)
        ENV_API_URL = Pair("envApiURL", envApiURL)
        val socketURL = context.resources.getString(R.string.SOCKET_URL)
        SOCKET_URL = Pair("socketURL", socketURL)
    }
}
