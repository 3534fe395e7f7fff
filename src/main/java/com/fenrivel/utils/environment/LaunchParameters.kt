/*
 * Keeps launch parameters as mutable strings in a companion object, so every caller reads and
 * writes one shared set. apply fills them from deeplink data, and clear empties them.
 */
package com.fenrivel.utils.environment

import app.analytics.DeeplinkData
import org.json.JSONObject

class LaunchParameters {
  companion object {
    private val instance: LaunchParameters by lazy {
      InstanceHolder.instance
    }

    var forwardTo: String = ""
    var affiliateId: String = ""
    var referralId: String = ""
    var route: String = ""
    var source: String = ""
    var data: String = ""
    var promoCode: String = ""

    /**
     * Empties all seven fields, source included, although apply leaves source untouched.
     */
    fun clear() {
      forwardTo = ""
      affiliateId = ""
      referralId = ""
      route = ""
      source = ""
      data = ""
      promoCode = ""
    }

    /**
     * A non-empty promo code overrides forwardTo and data; for code "X1", data becomes
     * {"promoCode":"X1"}. The source value is not assigned here.
     */
    fun apply(deeplinkData: DeeplinkData) {
      forwardTo = deeplinkData.forwardTo
      affiliateId = deeplinkData.affiliateId
      referralId = deeplinkData.referralId
      route = deeplinkData.route
      data = deeplinkData.data
      promoCode = deeplinkData.promoCode

      // With an empty promo code, forwardTo and data keep the values copied from the deeplink.
      if (promoCode.isNotEmpty()) {
        forwardTo = "redeemPromoCode"

        data = JSONObject().apply {
          put("promoCode", promoCode)
        }.toString()
      }
    }
  }

  private object InstanceHolder {
    val instance = LaunchParameters()
  }
}
