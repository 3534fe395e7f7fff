package analytics

import android.content.Context
import android.os.Bundle
import logging.AppLog

/**
 * The app's analytics events: each event is written with its parameters to the app log.
 */
object EventTracker {
    private var packageName = ""

    @JvmStatic
    fun init(context: Context) {
        packageName = context.packageName
    }

    @JvmStatic
    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" } ?: ""
        AppLog.logInfo(this, "event $name {$values} ($packageName)")
    }
}
