/*
 * Mirrors the download index into an in-memory map keyed by URI, kept current by a listener on the
 * DownloadManager, and reports which URIs have a usable request. As a DownloadHelper callback, it
 * turns a prepared helper into a request for the download service and passes prepare failures to
 * its DownloadListeners. In init, the index is loaded before the listener is attached.
 */
package app.ads.core

import android.content.Context
import android.net.Uri
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadIndex
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import app.logging.SdkLogger
import com.eltetor.mobileAdsSdk.player.EltetorDownloadService
import java.io.IOException

@UnstableApi
class DownloadTracker(
    context: Context,
    val dataSourceFactory: DataSource.Factory,
    downloadManager: DownloadManager
) : DownloadHelper.Callback {

    interface DownloadListener {
        fun onError(e: Exception?)
        fun onChanged()
    }
    private val context: Context
    /**
     * Notified after every map change and on prepare errors.
     */
    private val listeners = ArrayList<DownloadListener>()
    /**
     * Keyed by request URI, so a later download for the same URI replaces the earlier entry.
     */
    private val downloadsByUri = LinkedHashMap<Uri, Download>()
    private val downloadIndex: DownloadIndex
    private var helper: DownloadHelper? = null

    private inner class ManagerListener : DownloadManager.Listener {
        override fun onDownloadChanged(
            downloadManager: DownloadManager,
            download: Download,
            e: Exception?
        ) {
            // Every state change overwrites the entry, so the map holds each URI's latest
            // Download.
            downloadsByUri[download.request.uri] = download
            for (listener in listeners) {
                listener.onChanged()
            }
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            downloadsByUri.remove(download.request.uri)
            for (listener in listeners) {
                listener.onChanged()
            }
        }
    }

    init {
        // The application context is kept because the tracker is held in a static singleton and
        // must not pin an Activity.
        this.context = context.applicationContext
        this.downloadIndex = downloadManager.downloadIndex
        // Loading runs before the listener is attached, so later manager updates overwrite loaded
        // entries.
        loadDownloads()
        downloadManager.addListener(ManagerListener())
    }

    fun getDownloadRequest(uri: Uri): DownloadRequest? {
        val download = downloadsByUri[uri]
        // Unknown URIs and failed downloads give null. Any other state, including queued, running
        // or completed, returns the stored request.
        return if (download != null && download.state != Download.STATE_FAILED) {
            download.request
        } else null
    }

    private fun loadDownloads() {
        try {
            // use closes the cursor. An IOException keeps whatever entries were loaded before it.
            downloadIndex.getDownloads().use { loadedDownloads ->
                while (loadedDownloads.moveToNext()) {
                    val download = loadedDownloads.download
                    downloadsByUri[download.request.uri] = download
                }
            }
        } catch (e: IOException) {
            SdkLogger.logError(
                message = "Failed to query downloads",
                tag = "BMAS",
                exception = e
            )
        }
    }

    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        for (listener in listeners) {
            listener.onError(e)
        }
    }

    override fun onPrepared(helper: DownloadHelper) {
        // The UTF-8 bytes of this string become the request's custom data.
        val downloadRequest = helper.getDownloadRequest(Util.getUtf8Bytes("AdVendor"))
        // Passing foreground false sends the request without starting the service in the
        // foreground.
        DownloadService.sendAddDownload(
            context,
            EltetorDownloadService::class.java,
            downloadRequest!!,
            /* foreground= */ false
        )
        // Releases the helper's media resources once the request has been sent.
        helper.release()
    }

}
