package app.notification

import android.app.Activity
import app.delta.DeltaEventPayload
import app.delta.DeltaEventSender
import app.user.UserManager
import com.fenrivel.base.analytics.deltadna.DeltaEventRequestMethod
import com.fenrivel.utils.helpers.AppPreferences
import org.json.JSONObject

/**
 * The player's push token: registerToken keeps it as the current token, updateToken reports it to
 * DeltaDNA (notificationServices) for the logged-in player.
 */
class PushTokenRegistrar(private val activity: Activity) {
    fun registerToken(token: String) {
        AppPreferences.setFirebaseToken(token)
    }

    fun updateToken(token: String) {
        val analytics = UserManager.getCurrentUserData()?.analytics
        DeltaEventSender().send(activity, DeltaEventRequestMethod.POST, DeltaEventPayload(
            "notificationServices", JSONObject().put("androidRegistrationID", token), null, null,
            analytics?.sessionId, analytics?.userId))
    }
}
