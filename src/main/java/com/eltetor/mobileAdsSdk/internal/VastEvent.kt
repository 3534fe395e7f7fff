/*
 * Describes one player event for the ad identified by adHashCode, with an optional message.
 * AdWebView uses AD_PLAYING, AD_STARTED, AD_PAUSED, AD_STOPPED and AD_VIDEO_COMPLETE to track
 * playback.
 */
package com.eltetor.mobileAdsSdk.internal

internal class VastEvent(
    val adHashCode: Int,
    val type: VastEventType,
    val message: String?
) {
    enum class VastEventType {
        AD_ERROR,
        ADS_MANAGER_LOADED,
        AD_LOADED,
        AD_STARTED,
        AD_VOLUME_CHANGE,
        AD_VIDEO_START,
        AD_IMPRESSION,
        AD_VIDEO_FIRST_QUARTILE,
        AD_VIDEO_MIDPOINT,
        AD_VIDEO_THIRD_QUARTILE,
        AD_PAUSED,
        AD_PLAYING,
        AD_VIDEO_COMPLETE,
        AD_STOPPED,
        AD_CLICK_THRU,
        ALL_ADS_COMPLETED,
        PLAYER_USER_CLOSE,
        PLAYER_VERSION,
        AD_VIDEO_URL
    }
}
