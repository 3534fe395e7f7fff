/*
 * Posts a purchase log entry to the backend without reporting back to any caller. A message and a
 * JSON data string are sent as a name/value map. The data string is built from an optional error
 * description and the purchase data parsed as JSON. The response is only logged, and a transport
 * failure is logged and recorded in Crashlytics.
 */
package com.fenrivel.base.store.extensions

import android.content.Context
import android.net.Uri
import com.fenrivel.base.constants.Error
import com.fenrivel.base.constants.ServerLogMessage
import com.fenrivel.base.requests.api.RetrofitClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.AppLog.logError
import logging.AppLog.logException
import logging.AppLog.logInfo
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.user.UserManager

object PurchaseLogger {
    fun sendPurchaseLog(context: Context, message: ServerLogMessage, error: Error?, purchaseData: String?) {
        val params = Uri.Builder()
        val data = JSONObject()
        try {
            if (error != null) {
                data.put("error", error.description)
            }
            // If purchaseData is not valid JSON, the exception is logged and data keeps only the
            // error, which was put first.
            if (purchaseData != null) {
                data.put("purchaseData", JSONObject(purchaseData))
            }
        } catch (e: Exception) {
            logException(context, e)
        }

        params.appendQueryParameter("message", message.value())
        params.appendQueryParameter("data", data.toString())

        logInfo(context, "Sending purchase log request -> message: $message\ndata: $data purchaseData = $purchaseData")

        // Uri.Builder percent-encodes '&' and '=' inside values, so splitting on them separates
        // the pairs; the values reach the map still encoded.
        val requestParams =
            params.build().encodedQuery!!.split("&").associate {
                val pair = it.split("=")
                pair[0] to pair[1]
            }

        RetrofitClient.apiInterface.logPurchase(UserManager.getToken(), requestParams).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                logInfo(context, "LOG RESPONSE CODE: ${response.code()}")
                if (response.body() != null) {
                    logInfo(context, "LOG RESPONSE RESULT: ${response.body()}")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                logError(context, "LOG PURCHASE FAILED: ${t.message}", true)
                FirebaseCrashlytics.getInstance().recordException(t)
            }
        })
    }
}
