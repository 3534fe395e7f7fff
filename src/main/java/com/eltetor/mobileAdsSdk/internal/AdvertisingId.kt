/*
 * Looks up the device's advertising ID on the IO dispatcher, returning the preset value when
 * tracking is limited, no ID is given or the lookup throws.
 */
package com.eltetor.mobileAdsSdk.internal

import android.content.Context
import app.logging.SdkLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("SpellCheckingInspection")
internal suspend fun getAdvertisingId(context: Context): String = withContext(Dispatchers.IO) {
    val logTag = "BMAS"
    var advertisingId = "00000000-0000-0000-0000-000000000000"
    try {
        // getAdvertisingIdInfo blocks, which is why this runs on Dispatchers.IO.
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        if (adInfo.isLimitAdTrackingEnabled.not() && adInfo.id != null) {
            advertisingId = adInfo.id!!
        } else {
            SdkLogger.logWarn(
                logTag, "Failed to get Advertising ID. " +
                        "IsLimitAdTrackingEnabled: ${adInfo.isLimitAdTrackingEnabled}; " +
                        "adInfo.id != null: ${adInfo.id != null}"
            )
        }
    } catch (e: Exception) {
        // Any exception is logged and swallowed, so callers get the preset value instead of an
        // error.
        SdkLogger.logWarn(logTag, "Failed to connect to Advertising ID provider. ${e.message}")
    }

    return@withContext advertisingId
}
