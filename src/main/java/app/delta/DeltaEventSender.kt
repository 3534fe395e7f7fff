/*
 * Posts one DeltaDNA payload over OkHttp without waiting for the reply; the outcome is only
 * logged.
 */
package app.delta

import android.app.Activity
import com.fenrivel.base.analytics.deltadna.DeltaEventRequestMethod
import com.fenrivel.base.requests.api.RetrofitClient
import com.fenrivel.utils.helpers.AppConfig
import logging.AppLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Sends an event to the DeltaDNA collect URL (AppConfig's apiKey, the collection URL, followed by
 * its apiSecret, the environment key). Without a collection URL nothing is sent.
 */
class DeltaEventSender {
    fun send(activity: Activity, method: DeltaEventRequestMethod, payload: DeltaEventPayload) {
        // A missing URL becomes an empty one, so null and empty both take the early return below.
        val collectUrl = AppConfig.getInstance().deltaDnaCollectionUrl ?: ""
        if (collectUrl.isEmpty()) {
            AppLog.log(activity, "DeltaDNA: no collect URL, event not sent")
            return
        }
        // trimEnd drops trailing slashes so exactly one slash separates URL and key, e.g.
        // ".../collect/" with key K gives ".../collect/K".
        val request = Request.Builder()
            .url(collectUrl.trimEnd('/') + "/" + AppConfig.getInstance().deltaDnaEnvKey)
            .method(method.name, payload.toJson().toString().toRequestBody("application/json".toMediaType()))
            .build()
        // enqueue returns at once and the callbacks run later on an OkHttp thread, so send reports
        // nothing back to its caller.
        RetrofitClient.httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = AppLog.logException(activity, e, false)

            // use closes the response once its status code is logged.
            override fun onResponse(call: Call, response: Response) =
                response.use { AppLog.log(activity, "DeltaDNA event sent: ${it.code}") }
        })
    }
}
