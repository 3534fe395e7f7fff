/*
 * Finishes a purchase by consuming its token through the billing client and then answering the
 * Cordova caller. Only tokens whose product id appears in the store's product list are consumed;
 * other purchases skip consumption and go straight to a success reply. The asynchronous consume
 * result goes to onConsumeResult, which logs to the server, answers the callback or reports an
 * error, and may show a completion dialog. Every success reply here comes from sendStoredResult,
 * so the caller always receives the last initiated purchase stored in AppPreferences.
 */
package com.fenrivel.base.store.extensions

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.fenrivel.base.store.extensions.ErrorReporter.reportError
import com.fenrivel.base.constants.Error
import com.fenrivel.base.constants.ServerLogMessage
import com.fenrivel.base.store.Store
import com.fenrivel.utils.helpers.AppPreferences
import com.fenrivel.utils.helpers.DialogHelper
import com.zariba.vipklaverjas.R
import org.apache.cordova.CallbackContext
import org.json.JSONObject
import logging.AppLog

fun BillingClient.consumePurchase(
    purchaseToken: String,
    purchaseProductId: String,
    purchaseData: String,
    suppressAlert: Boolean,
    activity: Activity,
    context: Context,
    callbackContext: CallbackContext
) {
    val purchasedInAppProduct =
        Store.sharedInstance.products.filter { it.productId == purchaseProductId }
    // A store product with this id means the purchase is a known in-app product, so its token is
    // consumed; with no match nothing is consumed and the caller still gets a success.
    if (purchasedInAppProduct.size > 0) {

        AppLog.logInfo(context, "The item $purchaseToken must be consumed")
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        consumeAsync(consumeParams) { billingResult, outToken ->
            onConsumeResult(
                context,
                purchaseData,
                callbackContext,
                suppressAlert,
                activity,
                billingResult,
                outToken
            )
        }
    } else {
        callbackContext.sendStoredResult()
    }
}

private fun onConsumeResult(
    context: Context,
    purchaseData: String,
    callbackContext: CallbackContext,
    suppressAlert: Boolean,
    activity: Activity,
    billingResult: BillingResult,
    token: String
) {
    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
        AppLog.logInfo(
            context,
            "Item consumed! Token: $token"
        )
        PurchaseLogger.sendPurchaseLog(
            context,
            ServerLogMessage.STORE_PURCHASE_TRANSACTION_COMPLETE,
            null,
            purchaseData
        )

        // The success reply is sent before the dialog is shown, so the caller does not wait for
        // the user to dismiss it.
        callbackContext.sendStoredResult()

        if (!suppressAlert) {
            // Show the transaction complete alert
            activity.runOnUiThread {
                return@runOnUiThread showTransactionCompleteAlert(context, activity)
            }
        }
    } else {
        PurchaseLogger.sendPurchaseLog(
            context,
            ServerLogMessage.STORE_PURCHASE_CONSUME_FAILED,
            null,
            purchaseData
        )
        // A failed consume logs its own server message first and then reports
        // FailedToConsumePurchase on the same callback, so the caller gets an error instead of the
        // stored result.
        context.reportError(
            Error.FailedToConsumePurchase,
            callbackContext
        )
    }
}

private fun showTransactionCompleteAlert(
    context: Context,
    activity: Activity
) {
    DialogHelper.showAlert(
        context.resources.getString(R.string.alert_title_TransactionComplete),
        context.resources.getString(R.string.alert_message_TransactionComplete),
        context.resources.getString(R.string.alert_button_Ok),
        {
            doNothing()
        },
        null,
        null,
        activity,
        activity.isFinishing
    )
}

/**
 * A null or empty stored value gives a bare success(); any other value is parsed with JSONObject,
 * which throws JSONException if the text is not a JSON object.
 */
fun CallbackContext.sendStoredResult() {
    AppPreferences.lastInitiatedPurchase?.let {
        if (it.isNotEmpty()) {
            success(JSONObject(it))
        } else {
            success()
        }
    } ?: success()
}

private fun doNothing() {
    // Explicitly does absolutely nothing
}
