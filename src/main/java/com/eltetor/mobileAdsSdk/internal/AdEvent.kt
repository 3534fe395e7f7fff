/*
 * Carries an ad lifecycle notification for the ad identified by adHashCode, with an optional
 * message and a priority that defaults to 4.
 */
package com.eltetor.mobileAdsSdk.internal

internal class AdEvent(
    val adHashCode: Int,
    val type: AdEventType,
    val message: String? = null,
    val priority: Int = 4
) {

    enum class AdEventType {
        AD_OPENED,
        AD_CLOSED,
        AD_STARTED,
        AD_IMPRESSION,
        AD_CLICKED,
        AD_SHOW_FAILED,
        AD_LOADED,
        AD_LOAD_FAILED,
        AD_USER_REWARDED,
        AD_VIDEO_STARTED,
        AD_VIDEO_COMPLETED
    }
}
