package services

import android.app.Activity
import android.content.Intent
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import org.apache.cordova.CallbackContext
import org.json.JSONObject

/**
 * Twitter sign-in for the page: login opens the sign-in and answers the callback with the session
 * ({userId, userName}) or the error; the sign-in's activity results come back through
 * dispatchResult; logout ends the session.
 */
class ActivityResultDispatcher {
    private val authClient = TwitterAuthClient()

    fun login(activity: Activity, callbackContext: CallbackContext) {
        authClient.authorize(activity, object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>) {
                TwitterCore.getInstance().sessionManager.activeSession = result.data
                callbackContext.success(JSONObject().put("userId", result.data.userId.toString())
                    .put("userName", result.data.userName))
            }

            override fun failure(exception: TwitterException) {
                callbackContext.error(exception.message)
            }
        })
    }

    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?) {
        authClient.onActivityResult(requestCode, resultCode, data)
    }

    fun logout() {
        TwitterCore.getInstance().sessionManager.clearActiveSession()
    }

    companion object {
        @JvmField
        val instance = ActivityResultDispatcher()
    }
}
