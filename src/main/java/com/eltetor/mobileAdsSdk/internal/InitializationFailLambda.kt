/*
 * Binds an optional initialization listener to a message; invoking it reports INITIALIZED_FAILURE
 * with that message, and does nothing without a listener.
 */
package com.eltetor.mobileAdsSdk.internal

import com.eltetor.mobileAdsSdk.EltetorMobileAds

internal class InitializationFailLambda(
    private val callback: EltetorMobileAds.InitializationListener?,
    private val message: String
) {
    operator fun invoke() {
        callback?.onStatusChanged(
            EltetorMobileAds.InitializationStatus.INITIALIZED_FAILURE, message
        )
    }
}
