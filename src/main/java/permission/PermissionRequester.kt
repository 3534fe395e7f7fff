package permission

import android.app.Activity
import androidx.core.app.ActivityCompat
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.constants.ManifestPermission

/**
 * After a refusal: asks once more while Android still shows the question; once the player chose
 * not to be asked again, only the open-settings notification request opens the app's settings.
 */
object PermissionRequester {
    private val requests = mapOf(
        1 to (ManifestPermission.STORAGE to android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
        2 to (ManifestPermission.VOICE to android.Manifest.permission.RECORD_AUDIO),
        3 to (ManifestPermission.NOTIFICATIONS_DEFAULT to android.Manifest.permission.POST_NOTIFICATIONS),
        4 to (ManifestPermission.NOTIFICATIONS_OPEN_SETTINGS to android.Manifest.permission.POST_NOTIFICATIONS)
    )

    fun requestAgain(requestCode: Int, activity: Activity, uiActivity: UIActivity) {
        val (permission, name) = requests[requestCode] ?: return
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
            uiActivity.requestAppPermission(permission)
        } else if (requestCode == 4) {
            uiActivity.openAppSettings()
        }
    }
}
