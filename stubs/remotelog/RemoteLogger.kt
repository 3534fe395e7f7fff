/* Stand-in for the Datadog Android SDK 1.x (not served here): remote logging is not sent anywhere. */
package remotelog

import android.util.Log

/** A remote logger: each line is kept in memory (lines) and printed to logcat under its service name. */
class RemoteLogger private constructor(private val serviceName: String, private val version: String) {
    fun log(priority: Int, message: String, throwable: Throwable?) {
        val line = "$serviceName $version: $message" + (throwable?.let { " " + Log.getStackTraceString(it) } ?: "")
        synchronized(lines) { lines += line }
        Log.println(priority, "RemoteLogger", line)
    }

    class Builder {
        private var serviceName = ""
        private var version = ""

        fun setNetworkInfoEnabled(enabled: Boolean) = this

        fun setLogcatLogsEnabled(enabled: Boolean) = this

        fun setRemoteLogsEnabled(enabled: Boolean) = this

        fun setBundleWithTraceEnabled(enabled: Boolean) = this

        fun setServiceName(name: String) = apply { serviceName = name }

        fun setVersion(version: String) = apply { this.version = version }

        fun build() = RemoteLogger(serviceName, version)
    }

    companion object {
        /** Every line logged so far, oldest first. */
        @JvmStatic
        val lines = mutableListOf<String>()
    }
}
