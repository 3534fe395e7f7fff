package com.fenrivel.utils.helpers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zariba.vipklaverjas.R

object UpdateRedirector {
    /** Opens the app's store page (DEFAULT_URL) and closes the screen. */
    @JvmStatic
    fun redirect(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.DEFAULT_URL))))
        activity.finish()
    }
}
