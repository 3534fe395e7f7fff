package com.fenrivel.base.store.extensions

import android.content.Context
import android.net.Uri
import com.android.billingclient.api.ProductDetails
import com.fenrivel.base.constants.Error
import com.fenrivel.base.requests.api.RetrofitClient
import com.fenrivel.base.store.extensions.ErrorReporter.reportError
import com.fenrivel.utils.helpers.AppPreferences
import com.google.gson.JsonObject
import logging.AppLog.logInfo
import okhttp3.ResponseBody
import org.apache.cordova.CallbackContext
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.user.UserManager

object PurchaseInitiator {
    /**
     * Asks the backend to open a purchase and passes the returned transactionId to onSuccess. Any
     * status other than 200/204, an answer without a transactionId, or a transport failure, calls
     * onFail and reports FailedToInitiatePurchase to the callback.
     */
    fun initiatePurchase(
        context: Context,
        callbackContext: CallbackContext,
        product: ProductDetails,
        storeId: String,
        itemId: String,
        receiverId: String,
        exchangeData: JsonObject?,
        onSuccess: (String) -> Unit,
        onFail: () -> Unit,
    ) {
        val priceInfo = ProductPriceMapper.fromProductDetails(product)
        val queryBuilder = Uri.Builder().apply {
            appendQueryParameter("storeId", storeId)
            appendQueryParameter("itemId", itemId)
            appendQueryParameter("receiverId", receiverId)
            // The price is sent as a decimal unit amount, such as "4.99", not in micros.
            appendQueryParameter("price", priceInfo.price.toString())
            appendQueryParameter("currency", priceInfo.currency)
        }

        // This is logged before exchangeData is appended, so that value does not appear in this
        // line.
        logInfo(context, "requestParams: $queryBuilder")

        // exchangeData is added only when it is present and o() returns false.
        if (exchangeData != null && !exchangeData.isEmpty) {
            queryBuilder.appendQueryParameter("exchangeData", exchangeData.toString())
        }

        // Turn the encoded query into a name/value map for the request
        val params = queryBuilder.build().encodedQuery!!
            .split("&")
            .associate {
                // Values keep the percent-encoding from the builder. If a name repeats, associate
                // keeps only its last value.
                val pair = it.split("=")
                pair[0] to pair[1]
            }

        RetrofitClient.apiInterface.initiatePurchase(UserManager.getToken(), params).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 200 || response.code() == 204) {
                    // The body is stored before it is parsed, so it stays saved even if it has no
                    // transactionId. No body, or one without a transactionId, fails the purchase.
                    try {
                        AppPreferences.setLastInitiatedPurchase(response.body()!!.string())
                        val initiatedPurchase = JSONObject(AppPreferences.lastInitiatedPurchase!!)
                        logInfo(context, "initiatedPurchase: $initiatedPurchase")
                        onSuccess(initiatedPurchase.getString("transactionId"))
                    } catch (e: Exception) {
                        onFail()
                        context.reportError(Error.FailedToInitiatePurchase, callbackContext)
                    }
                } else {
                    onFail()
                    context.reportError(Error.FailedToInitiatePurchase, callbackContext)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                onFail()
                context.reportError(Error.FailedToInitiatePurchase, callbackContext)
            }
        })
    }
}
