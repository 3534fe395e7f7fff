package app.social

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object ShareHelper {
    /**
     * Shares text: with a scheme, through the app that opens "<scheme>?text=<text>"; without one,
     * or when no app opens it, through the system's share sheet.
     */
    @JvmStatic
    fun share(text: String, scheme: String?, activity: Activity) {
        if (scheme != null) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme).buildUpon().appendQueryParameter("text", text).build()))
                return
            } catch (e: ActivityNotFoundException) {
                logging.AppLog.log(activity, "No app for $scheme, sharing through the share sheet")
            }
        }
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
