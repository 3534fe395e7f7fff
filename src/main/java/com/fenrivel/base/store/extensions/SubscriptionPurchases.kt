/*
 * Queries the user's owned subscriptions through the billing client for two uses.
 * fetchActiveSubscriptionById checks the purchases against one product id and signals through
 * onSuccess or notFound; getPurchaseParamsBuilders relies on this to decide whether a new purchase
 * replaces an existing one. fetchActiveSubscriptions collects all subscriptions, drops duplicates
 * by first product and sends them to the Cordova callback as JSON. In either path, a non-OK query
 * response reports FailedToInitialiseStore on the callback and runs neither lambda.
 */
package com.fenrivel.base.store.extensions

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.fenrivel.base.store.extensions.ErrorReporter.reportError
import com.fenrivel.base.constants.Error
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject
import logging.AppLog

fun BillingClient.fetchActiveSubscriptionById(
    id: String,
    context: Context,
    callbackContext: CallbackContext,
    onSuccess: (Purchase) -> Unit,
    notFound: () -> Unit,
) {
    val query =
        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
    queryPurchasesAsync(query) { response, purchases ->
        onSubscriptionsForId(
            notFound,
            context,
            callbackContext,
            this,
            id,
            onSuccess,
            response,
            purchases
        )
    }
}

private fun onSubscriptionsForId(
    notFound: () -> Unit,
    context: Context,
    callbackContext: CallbackContext,
    billingClient: BillingClient,
    id: String,
    onSuccess: (Purchase) -> Unit,
    response: BillingResult,
    purchases: List<Purchase>
) {
    if (response.responseCode == BillingClient.BillingResponseCode.OK) {
        // An empty list means the user owns no subscription, so notFound runs once.
        if (purchases.isEmpty()) {
            notFound()
        } else {
            // Each purchase triggers exactly one of the two lambdas: onSuccess when its products
            // contain id, notFound otherwise.
            purchases.forEach { purchase ->
                val product = purchase.products.find { productId ->
                    productId == id
                }

                if (product != null) {
                    onSuccess(purchase)
                } else {
                    notFound()
                }
            }
        }
    } else {
        context.reportError(
            Error.FailedToInitialiseStore,
            callbackContext
        )
    }
}

fun BillingClient.fetchActiveSubscriptions(
    context: Context,
    callbackContext: CallbackContext
) {
    val query =
        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
    queryPurchasesAsync(query) { response, purchases ->
        onActiveSubscriptions(context, callbackContext, response, purchases)
    }
}

private fun onActiveSubscriptions(
    context: Context,
    callbackContext: CallbackContext,
    response: BillingResult,
    purchases: List<Purchase>
) {
    if (response.responseCode == BillingClient.BillingResponseCode.OK) {
        var activeSubscriptions = emptyList<Purchase>()
        // distinctBy keeps the first purchase seen for each first product id; for purchases with
        // products [a], [b] and [a], the list ends up holding only the first two.
        purchases.forEach { purchase ->
            activeSubscriptions += purchase
            // Filter out the duplicated subscriptions by their first product
            activeSubscriptions =
                activeSubscriptions.distinctBy { it.products.first() }
        }

        AppLog.logInfo(context, "Active subscriptions of the current $activeSubscriptions")

        callbackContext.sendActiveSubscriptions(activeSubscriptions)
    } else {
        context.reportError(
            Error.FailedToInitialiseStore,
            callbackContext
        )
    }
}

fun CallbackContext.sendActiveSubscriptions(
    purchases: List<Purchase>
) {
    // Prepare a JSONArray based on the active subscriptions of the current user
    val subscriptions = JSONArray()
    for (purchase in purchases) {
        val subscription = JSONObject()
        subscription.put("productId", purchase.accountIdentifiers?.obfuscatedProfileId)
        subscription.put("isAcknowledged", purchase.isAcknowledged)
        subscriptions.put(subscription)
    }
    success(subscriptions)
}
