/*
 * Turns one install attribution into an analytics payload: the source string becomes the event
 * name, and the other twenty-one constructor values are written into the inherited params, each
 * under its camel-case key.
 */
package app.appsflyer

import app.analytics.AttributionPayload

/**
 * The attribution of this install as an analytics event: named after its source, with every value
 * in params under its own name.
 */
class AttributionEvent(
    source: String, osType: String, acquisitionChannel: String, adGroupId: String, adGroupName: String,
    adId: String, adSetId: String, adSetName: String, agency: String, campaign: String, campaignId: String,
    clickId: String, clickTime: String, costCurrency: String, costModel: String, costValue: String,
    installTime: String, mediaSource: String, message: String, siteId: String, status: String, clientId: String
) : AttributionPayload() {
    /**
     * Kept only as the name; source itself is not written into params.
     */
    private val eventName = source

    init {
        // mapOf keeps the listed order, so params are filled in this order, and the keys are
        // distinct, so each value lands in its own entry.
        mapOf(
            "osType" to osType, "acquisitionChannel" to acquisitionChannel, "adGroupId" to adGroupId,
            "adGroupName" to adGroupName, "adId" to adId, "adSetId" to adSetId, "adSetName" to adSetName,
            "agency" to agency, "campaign" to campaign, "campaignId" to campaignId, "clickId" to clickId,
            "clickTime" to clickTime, "costCurrency" to costCurrency, "costModel" to costModel,
            "costValue" to costValue, "installTime" to installTime, "mediaSource" to mediaSource,
            "message" to message, "siteId" to siteId, "status" to status, "clientId" to clientId
        ).forEach { (key, value) -> params.put(key, value) }
    }

    override fun getEventName(): String = eventName
}
