package com.eltetor.mobileAdsSdk.internal

import android.content.Context
import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until the main thread builds a WebView just to read its user agent.
 */
internal suspend fun getUserAgent(context: Context): String {
    // A WebView has to be created on the main thread
    val userAgent = withContext(Dispatchers.Main) {
        WebView(context).settings.userAgentString
    }

    return userAgent
}
