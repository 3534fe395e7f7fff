/* Stand-in for the Datadog Android SDK 1.x (not served here): remote logging is not sent anywhere. */
package datadog

import android.content.Context
import com.datadog.android.privacy.TrackingConsent
import datadogconfig.DatadogConfig
import datadogconfig.DatadogCredentials

/** Keeps the configuration it is initialized with; remotelog.RemoteLogger keeps the log lines. */
object DatadogSdk {
    var configuration: DatadogConfig? = null
        private set

    @JvmStatic
    fun initialize(context: Context, credentials: DatadogCredentials, configuration: DatadogConfig, consent: TrackingConsent) {
        this.configuration = configuration
    }
}
