/*
 * Turns the result arrays of a permission request into analytics events, one per requested
 * permission, each carrying the permission name and the request code.
 */
package permissionresult

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import analytics.EventTracker

object PermissionResultHandler {
    /** Tracks each answered permission as permission_granted or permission_denied. */
    @JvmStatic
    fun handle(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An index with no grant result counts as denied.
        permissions.forEachIndexed { index, permission ->
            val granted = grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
            EventTracker.logEvent(if (granted) "permission_granted" else "permission_denied",
                Bundle().apply { putString("permission", permission); putInt("request_code", requestCode) })
        }
    }
}
