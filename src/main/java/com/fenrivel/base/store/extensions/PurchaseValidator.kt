/*
 * Sends a Play purchase to the backend for validation, then either hands it to consumePurchase or
 * reports an error to the Cordova callback. The purchase data and signature are Base64-encoded
 * into a JSON receipt, which is sent with the transactionId. A 200 or 204 goes straight to
 * consumePurchase. A 400 is read for a code: alreadyProcessed and notFound are logged to the
 * server and still consumed. Other statuses and transport failures report an error.
 */
package com.fenrivel.base.store.extensions

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.fenrivel.base.constants.Error
import com.fenrivel.base.constants.ServerLogMessage
import com.fenrivel.base.requests.api.RetrofitClient
import com.fenrivel.base.store.ValidatePurchaseModel
import com.fenrivel.base.store.extensions.ErrorReporter.reportError
import com.fenrivel.base.store.extensions.PurchaseLogger.sendPurchaseLog
import logging.AppLog.logInfo
import okhttp3.ResponseBody
import org.apache.cordova.CallbackContext
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.user.UserManager

object PurchaseValidator {
    fun BillingClient.validatePurchase(
        purchaseData: String,
        purchaseProductId: String,
        signature: String,
        purchaseToken: String,
        transactionId: String,
        activity: Activity,
        context: Context,
        callbackContext: CallbackContext,
    ) {
        val receipt = JSONObject()

        // Purchase data and signature are sent Base64-encoded
        val data = Base64.encodeToString(
            purchaseData.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP,
        )

        // This local shadows the parameter, so below it signature means the encoded form.
        val signature = Base64.encodeToString(
            signature.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP,
        )

        with(receipt) {
            put("data", data)
            put("signature", signature)
        }

        // The receipt goes inside ValidatePurchaseModel as a JSON string shaped like
        // {"data":"…","signature":"…"}.
        RetrofitClient.apiInterface.validatePurchase(
            UserManager.getToken(),
            ValidatePurchaseModel(
                receipt.toString(),
                transactionId = transactionId
            ),
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>,
            ) {
                when (response.code()) {
                    200, 204 -> {
                        logInfo(context, "Validated. Consume now")
                        consumePurchase(purchaseToken, purchaseProductId, purchaseData, false, activity, context, callbackContext)
                    }
                    400 -> {
                        try {
                            // A missing error body makes !! throw, which the outer catch turns
                            // into FailedToValidateReceipt.
                            val errorBody = response.errorBody()!!.string()
                            // An empty error body matches neither branch, so no callback result is
                            // sent for it.
                            if (errorBody != "" || errorBody.isNotEmpty()) {
                                try {
                                    logInfo(context, "errorBody $errorBody")
                                    // A body that is not JSON, or that has no code string, throws
                                    // into the inner catch, giving FailedToValidateReceipt.
                                    val errorCode = JSONObject(errorBody).getString("code")
                                    logInfo(context, "400 with code $errorCode")

                                    when (errorCode) {
                                        "alreadyProcessed" -> {
                                            logInfo(context, Error.AlreadyProcessed.description)
                                            sendPurchaseLog(context, ServerLogMessage.STORE_PURCHASE_VALIDATION_FAILED, Error.AlreadyProcessed, purchaseData)
                                            // An already processed purchase is still consumed,
                                            // after a validation-failed log carrying the purchase
                                            // data.
                                            consumePurchase(purchaseToken, purchaseProductId, purchaseData, false, activity, context, callbackContext)
                                        }
                                        "notFound" -> {
                                            sendPurchaseLog(context, ServerLogMessage.STORE_PURCHASE_VALIDATION_FAILED, Error.MissingPurchaseData, purchaseData)
                                            // notFound is logged as MissingPurchaseData and then
                                            // consumed the same way.
                                            consumePurchase(purchaseToken, purchaseProductId, purchaseData, false, activity, context, callbackContext)
                                        }
                                        else -> {
                                            context.reportError(Error.FailedToValidateReceipt, callbackContext)
                                        }
                                    }
                                } catch (validateException: Exception) {
                                    context.reportError(Error.FailedToValidateReceipt, callbackContext)
                                }
                            }
                        } catch (errorException: Exception) {
                            context.reportError(Error.FailedToValidateReceipt, callbackContext)
                        }
                    }
                    else -> {
                        // Statuses other than 200, 204 and 400, such as 500, are logged to the
                        // server as UnknownValidationError and reported as
                        // FailedToValidateTransaction.
                        sendPurchaseLog(context, ServerLogMessage.STORE_PURCHASE_VALIDATION_FAILED, Error.UnknownValidationError, purchaseData)
                        context.reportError(Error.FailedToValidateTransaction, callbackContext)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A transport failure reports FailedToValidateReceipt without sending a server
                // log.
                context.reportError(Error.FailedToValidateReceipt, callbackContext)
            }
        })
    }
}
