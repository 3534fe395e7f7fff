/*
 * Records a completed purchase of a billing product in three places: an analytics event, an
 * attribution purchase with a deduplication token, and the stored set of transaction ids. Each
 * step has its own try block, so one failing step does not stop the later ones. Price and currency
 * come from the product's one-time offer.
 */
package com.fenrivel.base.store.extensions

import android.content.Context
import android.os.Bundle
import analytics.EventTracker
import app.analytics.AttributionPurchaseData
import app.analytics.AttributionSdk
import com.android.billingclient.api.ProductDetails
import com.fenrivel.base.attribution.AttributionEventName
import com.fenrivel.utils.helpers.AppPreferences
import logging.AppLog.logInfo
import logging.AppLog.logException

object PurchaseTracker {
    fun ProductDetails.trackPurchase(
        context: Context,
        attributionManager: AttributionSdk,
        purchaseOrderId: String,
        purchaseData: String,
        dataSignature: String,
        transactionId: String,
    ) {
        val productId = this.productId
        val priceInfo = ProductPriceMapper.fromProductDetails(this@trackPurchase)
        val currency = priceInfo.currency
        val price = priceInfo.price
        try {
            val purchasedItem = Bundle().apply {
                putString("item_id", productId)
                putString("currency", currency)
                putDouble("price", price)
                // The same price fills both price and value, with quantity fixed at 1, and a
                // product without a one-time offer reports 0.0.
                putDouble("value", price)
                putString("transaction_id", purchaseOrderId)
                putLong("quantity", 1)
            }
            EventTracker.logEvent("purchased_item", purchasedItem)
        } catch (e: Exception) {
            logException(context, e, true)
        }

        try {
            val deduplicationAssetToken = AttributionEventName.PURCHASE.token(context)
            attributionManager.trackPurchase(
                context,
                AttributionPurchaseData(
                    id = productId,
                    price = price,
                    currency = currency,
                    orderId = purchaseOrderId,
                    token = deduplicationAssetToken,
                ),
            )
        } catch (e: Exception) {
            logException(context, e, true)
        }

        try {
            val transactionIds = AppPreferences.transactionIds
            // Copying into a HashSet starts empty when nothing is stored yet and drops a
            // transactionId already present, so tracking the same purchase twice keeps one entry.
            val listOfTransactionIds: MutableSet<String> = HashSet<String>().apply {
                transactionIds?.let { addAll(it) }
            }

            listOfTransactionIds.add(transactionId)

            AppPreferences.setTransactionIds(listOfTransactionIds)
        } catch (e: Exception) {
            logInfo(context, "Exception: $e")
        }
    }
}
