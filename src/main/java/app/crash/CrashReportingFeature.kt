/*
 * Plugs crash reporting into the BaseFeature lifecycle. Uploads go through LogsUploader to the
 * configured endpoint, with the client token, source, SDK version and HTTP client taken from
 * CoreFeature. Events are stored through CrashBatchPersistenceStrategy. onInitialize registers a
 * CrashExceptionHandler that writes generated crash events through persistenceStrategy().writer(),
 * so that strategy must be ready when initialization runs. The default uncaught-exception handler
 * in place before registration is saved in defaultUncaughtHandler, and onStop reinstates it.
 */
package app.crash

import android.content.Context
import com.datadog.android.core.internal.utils.e
import com.datadog.android.log.model.LogEvent
import config.DatadogConfig
import feature.BaseFeature
import feature.CoreFeature
import logs.LogEventGenerator
import app.batch.BatchFactory
import upload.LogsUploader

internal object CrashReportingFeature :
    BaseFeature<LogEvent, DatadogConfig.Feature.CrashReport>() {

    /**
     * Set once when the object loads and again on each install. If onStop runs without a prior
     * onInitialize, the handler captured at load time is restored.
     */
    private var defaultUncaughtHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    // region BaseFeature

    override fun requestFactory(
        configuration: DatadogConfig.Feature.CrashReport
    ): com.datadog.android.core.internal.net.a_2 {
        val coreFeature = CoreFeature
        return LogsUploader(
            configuration.endpointUrl(),
            coreFeature.clientToken(),
            coreFeature.source(),
            coreFeature.sdkVersion(),
            coreFeature.httpClient(),
            e()
        )
    }

    override fun createPersistenceStrategy(
        context: Context,
        configuration: DatadogConfig.Feature.CrashReport
    ): BatchFactory<LogEvent> {
        val coreFeature = CoreFeature
        return CrashBatchPersistenceStrategy(
            consentProvider = coreFeature.consentProvider(),
            context = context,
            executorService = coreFeature.executorService(),
            internalLogger = e()
        )
    }

    override fun onStop() {
        restoreDefaultUncaughtHandler()
    }

    override fun onPostInitialized(context: Context) {
        // Uses the same "crash" name as the persistence strategy's storage.
        prepareFeatureStorage(context, "crash", e())
    }

    override fun onInitialize(
        context: Context,
        configuration: DatadogConfig.Feature.CrashReport
    ) {
        installCrashHandler(context)
    }

    // endregion BaseFeature

    private fun installCrashHandler(appContext: Context) {
        // Captured before register() runs, so the saved value is whatever was the default just
        // before this feature's handler.
        defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()
        val coreFeature = CoreFeature
        CrashExceptionHandler(
            LogEventGenerator(
                coreFeature.serviceName(),
                "crash",
                coreFeature.networkInfoProvider(),
                coreFeature.userInfoProvider(),
                coreFeature.timeProvider(),
                coreFeature.sdkVersion(),
                coreFeature.envName(),
                coreFeature.appVersion()
            ),
            persistenceStrategy().writer(),
            appContext
        ).register()
    }

    private fun restoreDefaultUncaughtHandler() {
        // The saved value may be null, and passing null leaves the thread class with no default
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtHandler)
    }
}
