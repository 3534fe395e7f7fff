package rating

import android.app.Activity
import android.view.View
import banner.BannerManager
import com.fenrivel.utils.helpers.fitViewAboveNavigationBar
import org.apache.cordova.CordovaWebView

/**
 * Lays out the page's view: hidden under the splash until the page asks to hide the splash, and
 * sized above what covers the bottom of the screen (banner or keyboard).
 */
class RatingManager(private val activity: Activity, private val bannerManager: BannerManager) {

    fun showSplash(view: View) {
        view.visibility = View.INVISIBLE
    }

    fun hideSplash(webView: CordovaWebView) {
        webView.view.visibility = View.VISIBLE
    }

    /** Gives the view the screen's height less offset, at the given gravity. */
    fun adjustLayout(view: View, offset: Int, gravity: Int) {
        view.fitViewAboveNavigationBar(activity, offset, gravity)
    }
}
