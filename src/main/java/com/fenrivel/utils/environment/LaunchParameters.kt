package com.fenrivel.utils.environment

import app.analytics.DeeplinkData
import org.json.JSONObject

class LaunchParameters {
  companion object {
    private val instance: LaunchParameters by lazy {
      InstanceHolder.instance
    }

    var action: String = ""
    var host: String = ""
    var campaign: String = ""
    var medium: String = ""
    var source: String = ""
    var data: String = ""
    var promoCode: String = ""

    fun clear() {
      action = ""
      host = ""
      campaign = ""
      medium = ""
      source = ""
      data = ""
      promoCode = ""
    }

    /**
     * A non-empty promo code overrides action and data; for code "X1", data becomes
     * {"promoCode":"X1"}. The source value is not assigned here.
     */
    fun apply(deeplinkData: DeeplinkData) {
      action = deeplinkData.forwardTo
      host = deeplinkData.affiliateId
      campaign = deeplinkData.referralId
      medium = deeplinkData.route
      data = deeplinkData.data
      promoCode = deeplinkData.promoCode

      if (promoCode.isNotEmpty()) {
        action = "redeemPromoCode"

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
