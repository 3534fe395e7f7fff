/*
 * Turns Play Billing product details into a JSON array of price entries and hands it to the
 * Cordova callback's success. One-time products give one entry each, keyed by product id. Other
 * products give one entry per subscription offer, keyed by that offer's tag. Prices come from
 * ProductPriceMapper, and any exception ends in a FailedToProcessProducts error instead.
 */
package com.fenrivel.base.store.extensions

import android.content.Context
import com.android.billingclient.api.ProductDetails
import com.fenrivel.base.constants.Error
import com.fenrivel.base.store.extensions.ErrorReporter.reportError
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject

object ProductListSender {
    fun CallbackContext.sendProductList(
        products: List<ProductDetails>?,
        context: Context,
        promoIdList: List<String> = emptyList(),
    ) {
        // A null list returns without calling the callback at all, while an empty list sends an
        // empty array.
        if (products == null) return

        try {
            val productList = JSONArray()
            for (product in products) {
                if (product.productType == "inapp") {
                    val productObj = JSONObject()
                    val id = product.productId
                    val priceInfo = ProductPriceMapper.fromProductDetails(product)
                    productObj.put("productId", id)
                    productObj.put("price", priceInfo.formattedPrice)
                    productObj.put("currency", priceInfo.currency)
                    productObj.put("price_amount_micros", priceInfo.priceMicros)
                    productList.put(productObj)
                } else {
                    product.subscriptionOfferDetails?.forEach { offer ->
                        if (offer.offerTags.size == 1) {
                            val productObj = JSONObject()
                            val id = offer.offerTags.first()
                            val priceInfo = ProductPriceMapper.fromSubscriptionOffer(offer)
                            productObj.put("productId", id)
                            productObj.put("price", priceInfo.formattedPrice)
                            productObj.put("currency", priceInfo.currency)
                            productObj.put("price_amount_micros", priceInfo.priceMicros)
                            productList.put(productObj)
                        }
                    }
                }
            }
            this.success(productList)
        } catch (jsonException: Exception) {
            context.reportError(Error.FailedToProcessProducts, this)
        }
    }
}
