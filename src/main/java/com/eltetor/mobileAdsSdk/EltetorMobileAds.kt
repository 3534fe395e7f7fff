/*
 * Starts the ads SDK: initialize wraps a lambda as an InitializationListener and delegates to
 * initializeInternal. initializeInternal records app and adapter identity, sets up logging and
 * starts the media download service, then finishes on an IO coroutine. That coroutine installs a
 * TLS provider, collects DeviceInfo and sends it with the app details through HttpClient. On an
 * accepted reply it applies the server's timeouts, log level and measurement flag before reporting
 * success on the main thread. Every failure path goes through retryInitialization, which reports
 * INITIALIZED_FAILURE and restores default timeouts and logging.
 */
package com.eltetor.mobileAdsSdk

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.Size
import androidx.media3.exoplayer.offline.DownloadService
import com.eltetor.mobileAdsSdk.internal.HttpClient
import com.eltetor.mobileAdsSdk.internal.LogLevel
import com.eltetor.mobileAdsSdk.internal.getAdvertisingId
import com.eltetor.mobileAdsSdk.internal.getUserAgent
import com.eltetor.mobileAdsSdk.player.EltetorDownloadService
import com.google.android.gms.security.ProviderInstaller
import app.ads.core.AppPayload
import app.ads.core.DebugLogFlagReader
import app.ads.core.DeviceInfo
import app.ads.core.NetworkUtils
import core.OMIDProvider
import app.ads.core.ScreenMetrics
import app.ads.core.TimeoutConfig
import java.util.Locale
import javax.net.ssl.SSLContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.SdkLogger

public object EltetorMobileAds {
    public val sdkVersion: String get() = "1.8.1"

    /**
     * Denotes the initialization status of SDK.
     */
    public enum class InitializationStatus {
        INITIALIZING,
        INITIALIZED_SUCCESS,
        INITIALIZED_FAILURE,
    }

    /**
     * A listener for an SDK initialization status.
     */
    public fun interface InitializationListener {
        /**
         * Called when SDK initialization status is changed.
         *
         * @param initializationStatus new status of SDK initialization
         * @param errorMessage description of an error which occurred
         */
        public fun onStatusChanged(
            initializationStatus: InitializationStatus,
            errorMessage: String?,
        )

        /** Reports a status change without an error message. */
        public fun notifyStatus(initializationStatus: InitializationStatus) {
            onStatusChanged(initializationStatus, null)
        }
    }

    /** App name - if available */
    internal var appName: String? = null

    /** App package name */
    internal var packageName: String? = null

    internal var adapterVersion: String? = null
    internal var adapterName: String? = null

    /**
     * Makes the system-property check run once per process, so repeated initialize calls do not
     * re-read the debug flag.
     */
    private var debugLogConfigured: Boolean = false

    /**
     * Set true only by markInitialized after an accepted reply and set false by
     * retryInitialization, so it stays false while the init request is still running.
     */
    internal var initialized: Boolean = false

    internal var deviceInfo: DeviceInfo? = null

    /** Whether the server turned on measurement (its "omsdk" flag), which the ad player reads. */
    internal var omsdkEnabled: Boolean = true
        /**
         * Defaults to true and changes only on an accepted reply; the failure path leaves the last
         * value in place.
         */
        private set

    /**
     * Assigned inside the coroutine rather than at the call, so reading it before the first
     * coroutine reaches that assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var  httpClient: HttpClient

    @Suppress("LongMethod", "LongParameterList")
    public fun initializeInternal(
        context: Context,
        @Size(min = 36, max = 36) apiKey: String,
        adapterVersion: String,
        adapterName: String,
        listener: InitializationListener?,
    ) {
        packageName = context.packageName
        try {
            appName = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        } catch (e: Throwable) {
            SdkLogger.logVerbose("BMAS", "Couldn't read app name", throwable = e)
        }

        SdkLogger.initRemoteLogger(adapterName)

        if (!debugLogConfigured) {
            // Only the exact value "1" raises the level to DEBUG; any other value leaves the
            // current level unchanged.
            if (DebugLogFlagReader.readDebugLogFlag() == "1") {
                SdkLogger.logVerbose("BMAS", "Sys Prop should log debug: true")
                SdkLogger.setLogLevel(Log.DEBUG)
            } else {
                SdkLogger.logVerbose("BMAS", "Sys Prop should log debug: false")
            }

            debugLogConfigured = true
        }

        EltetorMobileAds.adapterVersion = adapterVersion
        EltetorMobileAds.adapterName = adapterName

        SdkLogger.logNotice("BMAS", "Initializing EltetorMobileAds $sdkVersion ...")

        listener?.notifyStatus(InitializationStatus.INITIALIZING)

        // Started on every call and before the server reply, so the service runs even if
        // initialization later fails.
        DownloadService.start(
            context,
            EltetorDownloadService::class.java,
        )

        // A new scope is created per call and no handle is kept, so calls are neither cancelled
        // nor serialized; two quick calls run two requests that both write the shared fields.
        CoroutineScope(Dispatchers.IO).launch {

            // Runs before the HttpClient is created, so any provider installed here is in place
            // for the init request.
            this@EltetorMobileAds.installTlsProvider(context)


            val osVersion = Build.VERSION.SDK_INT
            val abis = Build.SUPPORTED_ABIS
            SdkLogger.logVerbose("BMAS", "ABIs: ${abis.joinToString()}")

            deviceInfo = DeviceInfo(
                Build.MANUFACTURER,
                Build.MODEL,
                "Android",
                osVersion.toString(),
                Locale.getDefault().language,
                NetworkUtils.getCarrierName(context),
                NetworkUtils.getNetworkType(context),
                getUserAgent(context),
                getAdvertisingId(context),
                ScreenMetrics.getWidth(context),
                ScreenMetrics.getHeight(context),
            )
            val appInfo = AppPayload(
                adapterVersion = adapterVersion,
                adapterName = adapterName,
                appVersion = getAppVersion(context),
                appBundle = packageName!!,
                device = deviceInfo!!
            )

            httpClient = HttpClient(apiKey)

             try {
                val data = httpClient.requestMediationInit(appInfo)
                 // Success needs both HTTP 200 and a non-null body whose canContinue is true; a
                 // 200 with no body or with canContinue false takes the failure path, and its
                 // message includes canContinue, which may print as null.
                 if (data.code == 200) {
                     val response = data.data
                     if (response != null && response.canContinue) {
                         SdkLogger.logNotice("BMAS", "EltetorMobileAds successfully initialized")
                         // The flag and all server settings are applied before the listener hears
                         // INITIALIZED_SUCCESS, so a caller reacting to success sees the new
                         // timeouts and log level.
                         this@EltetorMobileAds.markInitialized()
                         TimeoutConfig.connectTimeout = response.loadTimeout
                         TimeoutConfig.writeTimeout = response.maxTimeout
                         TimeoutConfig.readTimeout = response.readTimeout
                         SdkLogger.minVerbosity = response.logLevel
                         omsdkEnabled = response.omsdkEnabled
                         withContext(Dispatchers.Main) {
                             if (omsdkEnabled) {
                                 OMIDProvider.activate(context.applicationContext)
                             }
                             listener?.notifyStatus(InitializationStatus.INITIALIZED_SUCCESS)
                         }
                     } else {
                         val errorMessage = "Initialization failed. Response code: ${data.code}; Message: ${data.message}; CanContinue: ${response?.canContinue}"
                         this@EltetorMobileAds.retryInitialization(listener, errorMessage)
                         SdkLogger.logNotice("BMAS", errorMessage)
                     }
                 } else {
                     val errorMessage = "Initialization failed. Response code: ${data.code}; Message: ${data.message};"
                     this@EltetorMobileAds.retryInitialization(listener, errorMessage)
                     // Integer division picks the log level: for example, 302/100 = 3 and 150/100
                     // = 1 give logCritical, while 404/100 = 4, 500/100 = 5 and 0/100 = 0 give
                     // logSevere.
                     if (data.code / 100 < 1 || data.code / 100 > 3) {
                         SdkLogger.logSevere("BMAS", errorMessage)
                     } else {
                         SdkLogger.logCritical("BMAS", errorMessage)
                     }

                 }
            } catch (e: Exception) {
                val errorMessage = "Initialization failed: ${e.message}"
                this@EltetorMobileAds.retryInitialization(listener, errorMessage)
                SdkLogger.logSevere("BMAS", errorMessage)
            }
        }
    }

    /**
     * Despite its name, it starts no new attempt: it reports the failure on the main thread, then
     * resets what an accepted reply sets, namely initialized, all three timeouts to 15000 and the
     * minimum verbosity to INFO.
     */
    internal suspend fun retryInitialization(listener: InitializationListener?, errorMessage: String?) {
        withContext(Dispatchers.Main) {
            listener?.onStatusChanged(InitializationStatus.INITIALIZED_FAILURE, errorMessage)
        }

        this@EltetorMobileAds.initialized = false
        TimeoutConfig.connectTimeout = 15000
        TimeoutConfig.writeTimeout = 15000
        TimeoutConfig.readTimeout = 15000
        SdkLogger.minVerbosity = LogLevel.INFO
    }

    /**
     * Any Throwable from the package lookup is logged and replaced by an empty string, so the
     * payload can still be built.
     */
    internal fun getAppVersion(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Throwable) {
            SdkLogger.logSevere("BMAS", "Couldn't get app version", throwable = e)
            ""
        }

    /**
     * Updates the security provider through Google Play services when needed, then creates a
     * TLSv1.2 context with default managers and an engine from it. Exceptions only print a stack
     * trace, so initialization continues either way.
     */
    private fun installTlsProvider(context: Context) {
        try {
            ProviderInstaller.installIfNeeded(context)

            val tlsContext = SSLContext.getInstance("TLSv1.2")
            tlsContext.init(null, null, null)
            tlsContext.createSSLEngine()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun markInitialized() {
        initialized = true
    }

    /**
     * Public entry point whose onComplete first gets INITIALIZING on the calling thread, then a
     * later INITIALIZED_SUCCESS or INITIALIZED_FAILURE with a message, on the main thread.
     */
    public fun initialize(
        context: Context,
        @Size(min = 36, max = 36) apiKey: String,
        adapterVersion: String,
        adapterName: String,
        onComplete: (status: InitializationStatus, errorMessage: String?) -> Unit,
    ) {
        initializeInternal(
            context = context,
            apiKey = apiKey,
            adapterVersion = adapterVersion,
            adapterName = adapterName,
            listener = { status, errorMessage -> onComplete(status, errorMessage) },
        )
    }


}
