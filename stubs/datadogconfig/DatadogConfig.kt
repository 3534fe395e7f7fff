/* Stand-in for the Datadog Android SDK 1.x (not served here): remote logging is not sent anywhere. */
package datadogconfig

import com.datadog.android.DatadogSite

/** Which features the SDK turns on and the site it reports to. */
class DatadogConfig(
    val logsEnabled: Boolean,
    val tracesEnabled: Boolean,
    val crashReportsEnabled: Boolean,
    val rumEnabled: Boolean,
    val site: DatadogSite?,
) {
    class DatadogConfigBuilder(
        private val logsEnabled: Boolean,
        private val tracesEnabled: Boolean,
        private val crashReportsEnabled: Boolean,
        private val rumEnabled: Boolean,
    ) {
        private var site: DatadogSite? = null

        fun site(site: DatadogSite): DatadogConfigBuilder = apply { this.site = site }

        fun build() = DatadogConfig(logsEnabled, tracesEnabled, crashReportsEnabled, rumEnabled, site)
    }
}

/** The client token and names the SDK reports under. */
data class DatadogCredentials(val clientToken: String, val applicationId: String, val env: String, val serviceName: String)
