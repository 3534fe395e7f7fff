/*
 * Contract every attribution provider implements. It covers setup with deep-link and conversion
 * callbacks, user id and device token registration, and tracking of impressions, level-ups and
 * purchases. Most calls take a Context, and createTracker returns a payload whose event name and
 * params the implementation defines.
 */
package app.analytics

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle

interface AttributionSdk {
    fun getProviderName(): String

    /**
     * Both callbacks are nullable, so a caller may pass null to skip either one.
     */
    fun initialize(
        application: Application,
        context: Context,
        id: String,
        debug: Boolean,
        isFirstInstall: Boolean,
        onDeepLinkCalled: ((deeplink: DeeplinkData) -> Unit)?,
        onConversionCalled: (() -> Unit)?
    )

    fun setCustomUserId(customId: String)

    fun registerUser(context: Context, data: AttributionRegistrationData)

    fun registerDeviceToken(context: Context, deviceToken: String)

    fun trackImpression(context: Context, impressionData: Bundle)

    fun trackLevelUp(context: Context, data: AttributionLevelUpData)

    fun trackPurchase(context: Context, data: AttributionPurchaseData)

    fun handleDeepLink(context: Context, uriData: Uri?)

    fun createTracker(context: Context): AttributionPayload
}
