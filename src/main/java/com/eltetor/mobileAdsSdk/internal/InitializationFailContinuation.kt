/*
 * Wraps an EltetorMobileAds instance so that resuming retries its initialization with both
 * arguments null.
 */
package com.eltetor.mobileAdsSdk.internal

import com.eltetor.mobileAdsSdk.EltetorMobileAds

internal class InitializationFailContinuation(
    private val ads: EltetorMobileAds
) {
    suspend fun resume() {
        ads.retryInitialization(null, null)
    }
}
