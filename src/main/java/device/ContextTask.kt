package device

import android.app.Activity
import android.content.Context
import android.view.View

/**
 * Keeps an activity's screen in immersive full screen: resume hides the status and navigation
 * bars (they come back for a moment on a swipe), setup hides them again whenever they come back,
 * stop shows them again.
 */
class ContextTask(private val context: Context) {

    @Suppress("DEPRECATION")
    fun setup() {
        val activity = context as? Activity ?: return
        activity.window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) resume()
        }
    }

    @Suppress("DEPRECATION")
    fun resume() {
        val activity = context as? Activity ?: return
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    @Suppress("DEPRECATION")
    fun stop() {
        val activity = context as? Activity ?: return
        activity.window.decorView.setOnSystemUiVisibilityChangeListener(null)
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}
