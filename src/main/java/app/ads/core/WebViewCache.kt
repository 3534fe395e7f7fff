package app.ads.core

import android.os.Handler
import android.os.Looper
import app.logging.SdkLogger
import com.eltetor.mobileAdsSdk.EltetorAd
import com.eltetor.mobileAdsSdk.internal.AdWebView
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * [WebViewCache] caches [AdWebView] web views keyed by the hash code of the [EltetorAd] that owns them.
 * Entries are removed when:
 * - The [EltetorAd] has been garbage collected (checked on every trim)
 * - They are removed explicitly by key
 *
 * While entries remain, a trim is scheduled on the main thread every 15 minutes.
 */
internal object WebViewCache {

    /**
     * Represents a cache entry associating a [AdWebView] web view with a weakly-referenced [EltetorAd].
     *
     * @param webView The WebView instance.
     * @param adObject Weak reference to the ad that owns this WebView.
     */
    internal class CacheEntry(
        val webView: AdWebView,
        val adObject: WeakReference<EltetorAd>,
    )

    // Internal key → CacheEntry map that backs the cache.
    private val cache = mutableMapOf<Int, CacheEntry>()

    // Main thread handler for scheduling periodic trim operations.
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Removes expired entries from the cache (i.e., those whose [EltetorAd] has been GC'd)
     * and schedules the next trim if entries remain.
     */
    fun trimCache() {
        SdkLogger.logDebug(
            "BMAS",
            "trimming webView cache",
            "WebViewCacheService"
        )

        /**
         * An explicit iterator lets entries be removed while walking the map. Removing through the
         * map itself during iteration would throw ConcurrentModificationException.
         */
        val iterator = cache.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next().value
            // get() returns null once the ad has been garbage collected. The web view itself is
            // held strongly, so it is released only here or by remove.
            if (entry.adObject.get() == null) {
                iterator.remove()
            }
        }

        /**
         * Dropping any pending callback first keeps at most one trim queued, since put also calls
         * this. With an empty map nothing is rescheduled.
         */
        if (cache.isNotEmpty()) {
            handler.removeCallbacks(trimRunnable)
            handler.postDelayed(trimRunnable, TimeUnit.MINUTES.toMillis(15))
        }
    }

    /**
     * Stores the web view under the ad's hash code, replacing any entry with the same key, then
     * trims the cache, which schedules the next trim.
     *
     * @param adObject The ad that owns the web view; only a weak reference to it is kept.
     * @param webView The corresponding WebView instance.
     */
    fun put(adObject: EltetorAd, webView: AdWebView) {
        SdkLogger.logDebug(
            "BMAS",
            "cached webView ${adObject.hashCode()}",
            "WebViewCacheService"
        )

        // Ads with equal hash codes share one slot, so the later put replaces the earlier web
        // view.
        cache[adObject.hashCode()] = CacheEntry(
            webView = webView,
            adObject = WeakReference(adObject)
        )
        trimCache()
    }

    /**
     * Removes a cache entry by its key.
     *
     * @param key The hash key of the [EltetorAd] to remove.
     * @return The [AdWebView] web view that was cached, or `null` if not found.
     */
    fun remove(key: Int): AdWebView? {
        SdkLogger.logDebug(
            "BMAS",
            "removing from cache webView $key",
            "WebViewCacheService"
        )

        // Hands the web view back to the caller and drops the entry, whether or not its ad is
        // still reachable.
        return cache.remove(key)?.webView
    }

    // Runnable to periodically trim the cache on the main thread.
    private val trimRunnable = Runnable { trimCache() }
}
