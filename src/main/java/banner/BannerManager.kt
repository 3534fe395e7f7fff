package banner

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the page's view for the soft keyboard: while it covers part of the screen the listener
 * hears (true, its height), when it closes (false, 0). visible and height are kept by the owner.
 */
class BannerManager(private val activity: Activity) {
    fun interface BannerStateListener {
        fun onBannerStateChanged(hidden: Boolean, height: Int)
    }

    @JvmField var visible = false
    @JvmField var height = 0
    private var lastHidden: Boolean? = null

    fun attachListener(view: View, listener: BannerStateListener) {
        view.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            view.getWindowVisibleDisplayFrame(frame)
            val screenHeight = view.rootView.height
            val covered = screenHeight - frame.bottom
            // More than a sixth of the screen covered means the keyboard is open.
            val hidden = screenHeight > 0 && covered > screenHeight / 6
            if (hidden != lastHidden) {
                lastHidden = hidden
                listener.onBannerStateChanged(hidden, if (hidden) covered else 0)
            }
        })
    }

    /** Forgets the last state, so the first layout after the pause reports again. */
    fun pause() {
        lastHidden = null
    }
}
