/*
 * Process-wide holder that lazily builds and reuses one set of media3 download components: an HTTP
 * factory, a database provider, a 300 MB LRU SimpleCache, a DownloadManager with its
 * DownloadTracker, and a read-only cache data source factory. Each getter locks on this object,
 * and getters that call other getters re-enter the same monitor, which JVM locks allow. The
 * manager writes downloads into the shared cache, while the cache factory only reads from it, so
 * playback uses what downloads stored.
 */
package app.ads.core

import android.annotation.SuppressLint
import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadManager
import java.io.File
import java.util.concurrent.Executors

@UnstableApi
object DownloadProvider {
    /**
     * Each field stays null until its getter first runs, then is reused for the life of the
     * process.
     */
    private var httpFactory: DefaultHttpDataSource.Factory? = null
    private var cache: SimpleCache? = null
    private var databaseProvider: StandaloneDatabaseProvider? = null
    private var downloadManager: DownloadManager? = null

    @SuppressLint("StaticFieldLeak")
    private var downloadTracker: DownloadTracker? = null
    private var cacheFactory: CacheDataSource.Factory? = null

    fun getDownloadManager(context: Context): DownloadManager {
        synchronized(this) {
            if(downloadManager == null) {
                val dbProvider = getDatabaseProvider(context)
                val dCache = getDownloadCache(context)
                val factory = getHttpDataSourceFactory()
                // Download tasks run on this pool of six threads.
                val downloadExecutor = Executors.newFixedThreadPool(6)

                downloadManager = DownloadManager(
                    /* context = */ context,
                    /* databaseProvider = */ dbProvider,
                    /* cache = */ dCache,
                    /* upstreamFactory = */ factory,
                    /* executor = */ downloadExecutor
                )
                // The tracker reads the manager's index and registers a listener in its
                // constructor, so it must be built after the manager and under the same lock.
                downloadTracker = DownloadTracker(context,getHttpDataSourceFactory(),downloadManager!!)
            }
            return downloadManager!!
        }
    }

    /**
     * getDownloadManager creates the manager and its tracker together on first use, so the !!
     * below holds.
     */
    fun getDownloadTracker(context: Context): DownloadTracker {
        synchronized(this) {
            getDownloadManager(context)
            return downloadTracker!!
        }
    }

    fun getCacheDataSourceFactory(context: Context): DataSource.Factory {
        return synchronized(this) {
            if (cacheFactory == null) {
                // DefaultDataSource serves non-HTTP URIs itself and delegates http(s) to the
                // shared HTTP factory.
                val defaultDataSourceFactory = DefaultDataSource.Factory(
                    /* context = */ context,
                    /* baseDataSourceFactory = */ getHttpDataSourceFactory()
                )
                // On a cache miss, the upstream source fetches the data. With a null write sink,
                // fetched bytes are not written back, so only the DownloadManager fills the cache.
                val factory = CacheDataSource.Factory()
                cacheFactory = factory
                    .setCache(getDownloadCache(context)) // getting from cache first
                    .setUpstreamDataSourceFactory(defaultDataSourceFactory) // fallback to http source
                    .setCacheWriteDataSinkFactory(null) // read only mode
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
            }
            cacheFactory!!
        }
    }

    private fun getDownloadCache(context: Context): SimpleCache{
        return synchronized(this) {
            if(cache == null) {
                // SimpleCache allows only one instance per directory, which the singleton keeps.
                // Content under filesDir persists across app restarts.
                val downloadContentDir = File(context.filesDir, "EltetorAdVideoCache")
                // 300 MB cache limit
                val evictor = LeastRecentlyUsedCacheEvictor(300000000L)
                val databaseProvider = getDatabaseProvider(context)
                cache = SimpleCache(downloadContentDir,evictor,databaseProvider)
            }
            cache!!
        }
    }

    private fun getDatabaseProvider(context: Context): StandaloneDatabaseProvider {
        return synchronized(this) {
            if(databaseProvider == null) {
                databaseProvider = StandaloneDatabaseProvider(context)
            }
            databaseProvider!!
        }
    }

    private fun getHttpDataSourceFactory(): DataSource.Factory {
        return synchronized(this) {
            if (httpFactory == null) {
                httpFactory = DefaultHttpDataSource.Factory()
            }
            httpFactory!!
        }
    }
}
