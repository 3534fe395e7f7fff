/*
 * Holds attribution values as mutable strings that all start empty, plus a first-install flag that
 * starts false. equals, hashCode and toString are written out by hand over the same twenty
 * properties. Two records therefore compare equal exactly when every field matches.
 */
package app.appsflyer

/**
 * Every property is a var, so hashCode changes whenever any field is set. A record used as a hash
 * key or set member must not be changed while it is stored.
 */
class AttributionData(
    var acquisitionChannel: String = "",
    var isFirstInstall: Boolean = false,
    var adGroupId: String = "",
    var adGroupName: String = "",
    var adId: String = "",
    var adSetId: String = "",
    var adSetName: String = "",
    var agency: String = "",
    var campaign: String = "",
    var campaignId: String = "",
    var clickId: String = "",
    var clickTime: String = "",
    var costCurrency: String = "",
    var costModel: String = "",
    var costValue: String = "",
    var installTime: String = "",
    var mediaSource: String = "",
    var message: String = "",
    var siteId: String = "",
    var status: String = ""
) {
    /**
     * Checks identity first, then compares fields in declaration order and stops at the first
     * difference. Any object that is not an AttributionData is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttributionData) return false

        if (acquisitionChannel != other.acquisitionChannel) return false
        if (isFirstInstall != other.isFirstInstall) return false
        if (adGroupId != other.adGroupId) return false
        if (adGroupName != other.adGroupName) return false
        if (adId != other.adId) return false
        if (adSetId != other.adSetId) return false
        if (adSetName != other.adSetName) return false
        if (agency != other.agency) return false
        if (campaign != other.campaign) return false
        if (campaignId != other.campaignId) return false
        if (clickId != other.clickId) return false
        if (clickTime != other.clickTime) return false
        if (costCurrency != other.costCurrency) return false
        if (costModel != other.costModel) return false
        if (costValue != other.costValue) return false
        if (installTime != other.installTime) return false
        if (mediaSource != other.mediaSource) return false
        if (message != other.message) return false
        if (siteId != other.siteId) return false
        if (status != other.status) return false

        return true
    }

    /**
     * Folds the same twenty fields as equals in the same order, multiplying by 31 at each step.
     * Equal records therefore always hash alike, and a value's position affects the result. The
     * flag adds 1 for true and 0 for false.
     */
    override fun hashCode(): Int {
        var result = acquisitionChannel.hashCode()
        result = 31 * result + (if (isFirstInstall) 1 else 0)
        result = 31 * result + adGroupId.hashCode()
        result = 31 * result + adGroupName.hashCode()
        result = 31 * result + adId.hashCode()
        result = 31 * result + adSetId.hashCode()
        result = 31 * result + adSetName.hashCode()
        result = 31 * result + agency.hashCode()
        result = 31 * result + campaign.hashCode()
        result = 31 * result + campaignId.hashCode()
        result = 31 * result + clickId.hashCode()
        result = 31 * result + clickTime.hashCode()
        result = 31 * result + costCurrency.hashCode()
        result = 31 * result + costModel.hashCode()
        result = 31 * result + costValue.hashCode()
        result = 31 * result + installTime.hashCode()
        result = 31 * result + mediaSource.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + siteId.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    /**
     * Lists all fields in declaration order. The label at the front is AppsflyerAttributionData
     * rather than the class name.
     */
    override fun toString():
        String {
        return "AppsflyerAttributionData(acquisitionChannel=$acquisitionChannel, isFirstInstall=$isFirstInstall, adGroupId=$adGroupId, adGroupName=$adGroupName, " +
                "adId=$adId, adSetId=$adSetId, adSetName=$adSetName, agency=$agency, campaign=$campaign, campaignId=$campaignId, " +
                "clickId=$clickId, clickTime=$clickTime, costCurrency=$costCurrency, costModel=$costModel, costValue=$costValue, " +
                "installTime=$installTime, mediaSource=$mediaSource, message=$message, siteId=$siteId, status=$status)"
    }
}
