/*
 * Adapts the AppsFlyer SDK to the app's AttributionSdk interface. initialize registers a
 * ConversionListener and a deep-link subscription, then starts the SDK. When conversion data
 * arrives later, applyConversionData copies it into the shared AttributionData, and createTracker
 * reads that same object to build the attribution payload. The listener and the subscription both
 * turn deep-link values into DeeplinkData through dispatchDeepLink. The event methods pass an
 * event name and a value map to AppsFlyerLib.logEvent.
 */
package app.appsflyer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle

import app.analytics.AttributionLevelUpData
import app.analytics.AttributionPurchaseData
import app.analytics.AttributionRegistrationData
import app.analytics.AttributionSdk
import app.analytics.AttributionPayload
import app.analytics.DeeplinkData

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkResult

class AppsFlyerTracker : AttributionSdk {
    /**
     * Single mutable record shared by initialize, the conversion listener and createTracker. Its
     * fields keep their empty defaults until conversion data has been applied, so a payload built
     * before then carries empty strings.
     */
    private val attributionData = AttributionData()

    /**
     * Picks the channel only on first install: status if it is non-empty, replaced by media source
     * when that is also non-empty. For example, status NON_ORGANIC with media source x gives x,
     * and status ORGANIC with no media source gives ORGANIC. In every other case the channel keeps
     * whatever value it already had.
     */
    override fun createTracker(context: Context): AttributionPayload {
        if (attributionData.isFirstInstall) {
            if (attributionData.status.isNotEmpty()) {
                attributionData.acquisitionChannel = attributionData.status
                if (attributionData.mediaSource.isNotEmpty()) {
                    attributionData.acquisitionChannel = attributionData.mediaSource
                }
            }
        }
        // clientId carries the SDK version string from AppsFlyerLib, not an identifier of the user
        // or client.
        return AttributionEvent(
            source = "appsFlyerAttribution",
            osType = "ANDROID_MOBILE",
            acquisitionChannel = attributionData.acquisitionChannel,
            adGroupId = attributionData.adGroupId,
            adGroupName = attributionData.adGroupName,
            adId = attributionData.adId,
            adSetId = attributionData.adSetId,
            adSetName = attributionData.adSetName,
            agency = attributionData.agency,
            campaign = attributionData.campaign,
            campaignId = attributionData.campaignId,
            clickId = attributionData.clickId,
            clickTime = attributionData.clickTime,
            costCurrency = attributionData.costCurrency,
            costModel = attributionData.costModel,
            costValue = attributionData.costValue,
            installTime = attributionData.installTime,
            mediaSource = attributionData.mediaSource,
            message = attributionData.message,
            siteId = attributionData.siteId,
            status = attributionData.status,
            clientId = AppsFlyerLib.getInstance().sdkVersion
        )
    }

    override fun setCustomUserId(customId: String) {
        AppsFlyerLib.getInstance().setCustomerUserId(customId)
    }

    /**
     * Returns the channel chosen by createTracker. It stays empty until createTracker has run on a
     * first install with a non-empty status.
     */
    override fun getProviderName(): String {
        return attributionData.acquisitionChannel
    }

    /**
     * The event name is the token from the registration data, and the only value sent is a fixed
     * registration method.
     */
    override fun registerUser(context: Context, data: AttributionRegistrationData) {
        val eventValues = HashMap<String, Any>()
        eventValues["af_registration_method"] = "Registration"
        AppsFlyerLib.getInstance().logEvent(context, data.token, eventValues)
    }

    /**
     * The event name again comes from data.token, with the level as the single value.
     */
    override fun trackLevelUp(context: Context, data: AttributionLevelUpData) {
        val eventValues = HashMap<String, Any>()
        eventValues["af_level"] = data.level
        AppsFlyerLib.getInstance().logEvent(context, data.token, eventValues)
    }

    /**
     * Unlike the other events, this name is the fixed af_purchase and no token is used. Price, id
     * and currency go in as revenue, content id and currency.
     */
    override fun trackPurchase(context: Context, data: AttributionPurchaseData) {
        val eventValues = HashMap<String, Any>()
        eventValues["af_revenue"] = data.price
        eventValues["af_content_id"] = data.id
        eventValues["af_currency"] = data.currency
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValues)
    }

    override fun initialize(
        application: Application,
        context: Context,
        id: String,
        debug: Boolean,
        isFirstInstall: Boolean,
        onDeepLinkCalled: ((DeeplinkData) -> Unit)?,
        onConversionCalled: (() -> Unit)?
    ) {
        // Stored here for createTracker's first-install branch. The listener below gets its own
        // copy of the same flag.
        attributionData.isFirstInstall = isFirstInstall
        AppsFlyerLib.getInstance()
            .init(
                id,
                ConversionListener(
                    isFirstInstall,
                    this,
                    onDeepLinkCalled,
                    onConversionCalled
                ),
                context
            )
        // Deep links reach onDeepLinkResult through this subscription, made before start so a
        // link resolved at start is not missed. handleDeepLink does nothing.
        AppsFlyerLib.getInstance().subscribeForDeepLink {
            onDeepLinkResult(this, onDeepLinkCalled, it)
        }

        // Passing false means start does not wait for setCustomerUserId to be called first.
        AppsFlyerLib.getInstance().waitForCustomerUserId(false)
        AppsFlyerLib.getInstance().start(context)

        AppsFlyerLib.getInstance().setDebugLog(debug)
    }

    override fun registerDeviceToken(context: Context, deviceToken: String) {
        AppsFlyerLib.getInstance().sendPushNotificationData(context as Activity?)
    }

    /**
     * Missing bundle keys are replaced by fixed "No ..." strings, so all four event values are
     * always present. The mediated network name is a constant.
     */
    override fun trackImpression(context: Context, impressionData: Bundle) {
        val eventValues: HashMap<String, Any> = HashMap()
        eventValues["af_adrev_mediated_network_name"] = "ironSource"
        eventValues["af_adrev_network_name"] =
            impressionData.getString("adNetwork") ?: "No ad_network"
        eventValues["af_adrev_ad_type"] = impressionData.getString("adUnit") ?: "No ad_unit"
        eventValues["af_adrev_placement_id"] =
            impressionData.getString("instanceName") ?: "No instance_name"
        AppsFlyerLib.getInstance().logEvent(context, "af_ad_view", eventValues)
    }

    override fun handleDeepLink(context: Context, uriData: Uri?) {
        // Intentionally empty; deep links arrive through subscribeForDeepLink in initialize.
    }

    /**
     * Shared by the conversion listener and the deep-link subscription. A null value leaves the
     * decoded text null, so the query becomes the word null and every field below ends up empty.
     */
    fun dispatchDeepLink(
        deepLinkValue: String?,
        onDeepLinkCalled: ((DeeplinkData) -> Unit)?,
        isDeferred: Boolean
    ) {

        var deepLinkValueDecoded: String? = null
        // Only these four escape sequences are rewritten, each to a fixed character, before
        // parsing. Any other escape is left for getQueryParameter to decode.
        deepLinkValue?.apply {
            deepLinkValueDecoded = this
                .replace("%47", "/")
                .replace("%3D", "=")
                .replace("%26", "&")
                .replace("%3F", "&")

        }

        // The value is only a query string; a dummy host makes it parseable as a Uri.
        val deeplinkValue = "www.placeholder.com?$deepLinkValueDecoded"

        // For example, a value of route=home%26promoCode=ABC becomes route=home&promoCode=ABC.
        // That gives routeKey home, promoCode ABC and empty strings for the other four keys.
        val uri: Uri = Uri.parse(deeplinkValue)
        val routeKey = uri.getQueryParameter("route");
        val forwardToKey = uri.getQueryParameter("forwardTo");
        val referralId = uri.getQueryParameter("referralId");
        val affiliateId = uri.getQueryParameter("affiliateId");
        val data =
            uri.getQueryParameter("data");
        val promoCode = uri.getQueryParameter("promoCode");

        // Absent parameters become empty strings, so DeeplinkData never receives null for its six
        // text fields.
        val deeplinkData = DeeplinkData(
            routeKey ?: "",
            forwardToKey ?: "",
            referralId ?: "",
            affiliateId ?: "",
            data ?: "",
            promoCode ?: "",
            isDeferred
        )

        // With no callback, the parsed link is dropped.
        onDeepLinkCalled?.invoke(deeplinkData)
    }

    /**
     * Copies known keys into attributionData as toString text, and ignores unknown keys. Keys
     * missing from this map keep their earlier values, and a null map changes nothing. Status is
     * stored in upper case, which is the form createTracker copies into the channel.
     */
    private fun applyConversionData(data: Map<String, Any>?) {
        data?.forEach {
            when (it.key) {
                "adgroup_id" -> attributionData.adId = it.value.toString()
                "agency" -> attributionData.agency = it.value.toString()
                "adgroup" -> attributionData.adGroupId = it.value.toString()
                "af_cost_model" -> attributionData.costModel = it.value.toString()
                "af_cost_value" -> attributionData.costValue = it.value.toString()
                "click_time" -> attributionData.clickTime = it.value.toString()
                "campaign" -> attributionData.campaign = it.value.toString()
                "af_siteid" -> {
                    // af_siteid fills both the ad set id and the site id with the same text.
                    attributionData.adSetId = it.value.toString()
                    attributionData.siteId = it.value.toString()
                }
                "af_status" -> attributionData.status =
                    it.value.toString().uppercase()
                "media_source" -> attributionData.mediaSource =
                    it.value.toString()
                "af_adset" -> attributionData.adSetName = it.value.toString()
                "clickid" -> attributionData.clickId = it.value.toString()
                "adgroup_name" -> attributionData.adGroupName =
                    it.value.toString()
                "af_cost_currency" -> attributionData.costCurrency =
                    it.value.toString()
                "af_message" -> attributionData.message = it.value.toString()
                "install_time" -> attributionData.installTime =
                    it.value.toString()
                "campaign_id" -> attributionData.campaignId = it.value.toString()
            }
        }
    }

    companion object {

        /**
         * Built once per initialize call. It holds the first-install flag and the callbacks so
         * that SDK callbacks can reach the tracker's private data.
         */
        class ConversionListener(
            private val isFirstInstall: Boolean,
            private val tracker: AppsFlyerTracker,
            private val onDeepLinkCalled: ((DeeplinkData) -> Unit)?,
            private val onConversionCalled: (() -> Unit)?
        ) : AppsFlyerConversionListener {
            /**
             * A deep link is dispatched here only when both keys are present and this is a first
             * install. Conversion data is applied and onConversionCalled is fired in every case,
             * even when the map is null.
             */
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                if (conversionData?.containsKey("deep_link_value") == true &&
                    conversionData.containsKey("is_first_launch") == true &&
                    isFirstInstall
                ) {

                    // The flag's value, not its presence, tells a deferred link.
                    val isDeferred = conversionData["is_first_launch"].toString().toBoolean()
                    // The is_first_launch text counts as true only when it reads "true" in any
                    // letter case. Any other value dispatches a non-deferred link.
                    tracker.dispatchDeepLink(
                        conversionData["deep_link_value"] as String,
                        onDeepLinkCalled,
                        isDeferred
                    )
                }
                // Runs after any dispatch, so the deep-link callback fires before the attribution
                // fields are updated.
                tracker.applyConversionData(conversionData)
                // Fired after the fields are filled, so a caller can call createTracker from this
                // callback and see the new values.
                onConversionCalled?.invoke()
            }

            override fun onConversionDataFail(errorMessage: String?) {
            }

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
            }

            override fun onAttributionFailure(errorMessage: String?) {
            }
        }

        /**
         * Statuses other than FOUND are ignored, and a missing deferred flag counts as not
         * deferred.
         */
        private fun onDeepLinkResult(
            tracker: AppsFlyerTracker,
            onDeepLinkCalled: ((DeeplinkData) -> Unit)?,
            result: DeepLinkResult
        ) {
            if (result.status == DeepLinkResult.Status.FOUND) {
                val deepLink: DeepLink = result.deepLink

                val deeplinkValue = deepLink.deepLinkValue
                val isDeferred = deepLink.isDeferred

                tracker.dispatchDeepLink(deeplinkValue, onDeepLinkCalled, isDeferred ?: false)
            }
        }
    }
}
