package task

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import logging.AppLog

/**
 * Looks up the advertising id off the main thread and hands it to onResult on the main thread:
 * null when it is not available or the user limited ad tracking.
 */
abstract class AsyncCallbackTask(private val context: Context) {
    abstract fun onResult(params: Any?)

    fun execute() {
        Thread {
            val id = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context).takeUnless { it.isLimitAdTrackingEnabled }?.id
            } catch (e: Exception) {
                AppLog.log(context, "No advertising id: $e")
                null
            }
            Handler(Looper.getMainLooper()).post { onResult(id) }
        }.start()
    }
}
