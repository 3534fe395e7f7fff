/*
 * Collects launch parameters from the starting intent into LaunchParameters. execute reads the
 * data URI first, then the string extras, so an extra overwrites a value taken from the URI. It
 * then applies the AFFILIATE_ID resource when that is set. The URI is also passed to the
 * attribution SDK, and a deferred Facebook app link is requested; its callback sets route and
 * affiliate id from the link's target URI whenever it arrives.
 */
package com.fenrivel.base.commands.controllers

import command.Command
import android.app.Activity
import app.analytics.AttributionSdk
import com.fenrivel.utils.environment.LaunchParameters
import com.facebook.applinks.AppLinkData
import com.zariba.vipklaverjas.R
import org.json.JSONObject
import org.koin.java.KoinJavaComponent
import logging.AppLog

class LaunchIntentHandler(
    private val activity: Activity
) : Command {

    /**
     * Resolved through Koin lazily, on the first value access in handleIntentData.
     */
    private val deepLinkRouter: Lazy<AttributionSdk> = KoinJavaComponent.inject(
        AttributionSdk::class.java
    )

    private fun registerFacebookDeepLink() {
        AppLinkData.fetchDeferredAppLinkData(activity) { appLinkData: AppLinkData? ->
            onFacebookDeepLink(appLinkData)
        }
    }

    private fun onFacebookDeepLink(appLinkData: AppLinkData?) {
        appLinkData?.let { data ->
            AppLog.logInfo(activity, "Received DeepLink from Facebook: uri ${data.targetUri}")
            // The target URI is asserted non-null. Only route and affiliateId are read from it,
            // and a missing parameter leaves the current value.
            val route = data.targetUri!!.getQueryParameter("route")
            val affiliateId = data.targetUri!!.getQueryParameter("affiliateId")

            route?.let {
                LaunchParameters.route = it
            }

            affiliateId?.let {
                LaunchParameters.affiliateId = it
            }
        }
    }

    private fun handleIntentData() {
        val intentData = activity.intent.data
        deepLinkRouter.value.handleDeepLink(activity, intentData)

        // The deferred Facebook lookup is requested on every launch, with or without a data URI.
        registerFacebookDeepLink()

        intentData?.let { data ->
            var forwardTo = data.getQueryParameter("forwardTo")
            val affiliateId = data.getQueryParameter("affiliateId")

            // Lowercase fields
            val lowerCaseForwardTo = data.getQueryParameter("forwardto")
            val lowerCaseAffiliateId = data.getQueryParameter("affiliateid")
            val referralId = data.getQueryParameter("referralId")
            var launchData = data.getQueryParameter("data")
            val route = data.getQueryParameter("route")
            val promoCode = data.getQueryParameter("promoCode")

            // A promo code replaces both forwardTo and the launch data, overriding any "forwardTo"
            // or "data" values.
            promoCode?.let {
                // A promo code redirects to redeemPromoCode with the code as JSON data
                val promoCodeJson = JSONObject()
                promoCodeJson.put("promoCode", it)
                // For promoCode=X this gives the JSON string {"promoCode":"X"}.
                launchData = promoCodeJson.toString()
                forwardTo = "redeemPromoCode"
            }

            // Each lowercase key is applied before its camelCase form, so the camelCase value wins
            // when both are present: forwardto=a&forwardTo=b leaves forwardTo as b.
            lowerCaseForwardTo?.let { LaunchParameters.forwardTo = it }
            // A promo code sets forwardTo before this line, so redeemPromoCode replaces even a
            // lowercase forwardto.
            forwardTo?.let { LaunchParameters.forwardTo = it }
            lowerCaseAffiliateId?.let { LaunchParameters.affiliateId = it }
            affiliateId?.let { LaunchParameters.affiliateId = it }
            referralId?.let { LaunchParameters.referralId = it }

            launchData?.let { LaunchParameters.data = it }
            route?.let { LaunchParameters.route = it }
        }
    }

    private fun handleIntentExtras() {
        // The campaign extra is the only place this class sets LaunchParameters.source.
        activity.intent.getStringExtra("_ddCampaign")?.let {
            LaunchParameters.source = it
        }

        // Same order as for the URI: the lowercase extra is read first and the camelCase extra
        // overwrites it.
        activity.intent.getStringExtra("forwardto")?.let {
            LaunchParameters.forwardTo = it
        }

        activity.intent.getStringExtra("forwardTo")?.let {
            LaunchParameters.forwardTo = it
        }

        activity.intent.getStringExtra("affiliateid")?.let {
            LaunchParameters.affiliateId = it
        }

        activity.intent.getStringExtra("affiliateId")?.let {
            LaunchParameters.affiliateId = it
        }

        activity.intent.getStringExtra("data")?.let {
            LaunchParameters.data = it
        }

        activity.intent.getStringExtra("route")?.let {
            LaunchParameters.route = it
        }
    }

    override fun execute() {
        // URI data must be handled before the extras, since the later assignment keeps its value.
        handleIntentData()
        handleIntentExtras()

        val predefinedSource = activity.resources.getString(R.string.AFFILIATE_ID)

        // A non-empty AFFILIATE_ID resource always overrides the affiliate id from the URI and the
        // extras.
        if(predefinedSource.isNotEmpty()) {
            LaunchParameters.affiliateId = predefinedSource
        }
    }
}
