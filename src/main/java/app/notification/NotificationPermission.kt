/*
 * Asks for the notification runtime permission for a Cordova call and answers its callback. When
 * the permission is missing, the callback is stored and the request goes to the UIActivity, and
 * requestPermission sends no reply itself; sendCallbackSuccess must be called afterwards to
 * answer.
 */
package app.notification

import android.app.Activity
import android.os.Build
import android.util.Log
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.constants.ManifestPermission
import org.apache.cordova.CallbackContext
import org.json.JSONArray

class NotificationPermission(val activity: Activity) {

	/**
	 * Set only through setCallback, so calling sendCallbackSuccess before any request throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var callback: CallbackContext

	fun sendCallbackSuccess() {
		callback.success()
	}

	fun requestPermission(args: JSONArray, callback: CallbackContext) {
		// Below Android 13 notifications need no runtime permission, so nothing is requested and the
		// callback succeeds at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			Log.d("NOTIFICATION PERMISSION", "Notification message requested and version >= than Android13")
			// The activity must be a UIActivity, or this cast throws ClassCastException.
			if (!(this.activity as UIActivity).hasPermission(ManifestPermission.NOTIFICATIONS_DEFAULT)) {
				// Reads the flag from the first argument object; a missing or non-boolean
				// openSettings throws JSONException before the callback is stored.
				val openSettings = args.getJSONObject(0).getBoolean("openSettings")
				setCallback(callback)
				if (openSettings) {
					(this.activity as UIActivity).requestAppPermission(ManifestPermission.NOTIFICATIONS_OPEN_SETTINGS)
				}
				else {
					(this.activity as UIActivity).requestAppPermission(ManifestPermission.NOTIFICATIONS_DEFAULT)
				}
			}
			else {
				setCallback(callback)
				sendCallbackSuccess()
			}
		}
		else {
			callback.success()
		}
	}

	private fun setCallback(callback: CallbackContext) {
		this.callback = callback
	}
}
