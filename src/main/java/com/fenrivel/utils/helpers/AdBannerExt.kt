/*
 * Shows and hides an ad banner in the FrameLayout that holds a web view, and shifts the web view
 * to sit above the banner, or above the navigation bar when the offset is 0. showBanner first
 * removes any earlier banner and then requests a new one on the UI thread. Layout changes happen
 * in the load and error callbacks, and offsets that need measured heights wait for the next
 * pre-draw pass. A banner is found again later by the R.id.ad_banner_id id it gets on load.
 */
package com.fenrivel.utils.helpers

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.ads.AdProvider
import logging.AppLog
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.external.ads.core.AdsSizes
import com.zariba.vipklaverjas.R

fun Activity.hideBanner(webView: View, adsManager: AdProvider, shouldRemoveCutout: Boolean) {
  runOnUiThread {
    removeBannerView(webView, shouldRemoveCutout, this, adsManager)
  }
}

private fun removeBannerView(webView: View, shouldRemoveCutout: Boolean, activity: Activity, adsManager: AdProvider) {
  // The web view's parent must be a FrameLayout, or this cast throws.
  val layout = webView.parent as FrameLayout

  if (shouldRemoveCutout) {
    webView.fitViewAboveNavigationBar(activity, 0, Gravity.BOTTOM)
  }

  val bannerView = layout.findViewById<View>(R.id.ad_banner_id)

  if (bannerView == null) {
    AppLog.log(activity, "No banner to remove")
    return
  }

  layout.removeView(bannerView)

  adsManager.destroyBanner(bannerView)

  AppLog.log(activity, "Banner removed")
}

fun View.runOnNextPreDraw(runnable: Runnable) {
  viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
      runnable.run()
      // The listener removes itself after its first call so the runnable fires once, and returning
      // true lets that draw go ahead.
      viewTreeObserver.removeOnPreDrawListener(this)
      return true
    }
  })
}

fun Activity.showBanner(webView: View, adsManager: AdProvider, adUnitId: String) {
  val layout = webView.parent as FrameLayout
  hideBanner(webView, adsManager, true)

  // This is lateinit so the callbacks can reach the view that createBanner returns, and they must
  // not run before that assignment completes.
  lateinit var bannerAd: View

  runOnUiThread {
    bannerAd = adsManager.createBanner(
      placementId = adUnitId,
      activity = this,
      size = AdsSizes.SMART,
      onLoad = {
        if (UIActivity.bannerEnabled) {
          AppLog.log(this, "Showing banner success")
          layout.addView(bannerAd)

          webView.runOnNextPreDraw {
            // Waiting for pre-draw lets measuredHeight reflect the banner just added rather than
            // 0.
            webView.fitViewAboveNavigationBar(this, bannerAd.measuredHeight, Gravity.BOTTOM)
          }

          val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.CENTER
          )

          bannerAd.apply {
            id = R.id.ad_banner_id
            layoutParams = params
          }
        } else {
          // Banners are disabled: release the created banner and reset the web view offset
          webView.runOnNextPreDraw {
            adsManager.destroyBanner(bannerAd)
            webView.fitViewAboveNavigationBar(this, 0, Gravity.BOTTOM)
          }
        }
      },
      onError = { errorCode ->
        AppLog.log(this, "Showing banner failed with $errorCode code")
        webView.runOnNextPreDraw {
          if (bannerAd.height > 0) {
            webView.fitViewAboveNavigationBar(this, bannerAd.measuredHeight, Gravity.BOTTOM)
          } else {
            webView.fitViewAboveNavigationBar(this, 0, Gravity.BOTTOM)
          }
        }
      }
    )
  }
}
