/*
 * Reads the price, formatted price and currency of a billing product or subscription offer into a
 * ProductPrice, with price as micros divided by one million.
 */
package com.fenrivel.base.store.extensions

import com.android.billingclient.api.ProductDetails
import com.fenrivel.base.store.ProductPrice

object ProductPriceMapper {
    fun fromProductDetails(product: ProductDetails): ProductPrice {
        // Without a one-time offer, micros become 0 and the strings empty, so price is 0.0;
        // 4_990_000 micros gives 4.99.
        val priceMicros = product.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
        val formatted = product.oneTimePurchaseOfferDetails?.formattedPrice.orEmpty()
        val currency = product.oneTimePurchaseOfferDetails?.priceCurrencyCode.orEmpty()
        return ProductPrice(
            priceMicros = priceMicros,
            formattedPrice = formatted,
            price = priceMicros.div(1_000_000.0),
            currency = currency,
        )
    }

    fun fromSubscriptionOffer(offer: ProductDetails.SubscriptionOfferDetails): ProductPrice {
        // Only the first pricing phase is read, and an empty phase list makes first() throw.
        val priceMicros = offer.pricingPhases.pricingPhaseList.first()?.priceAmountMicros ?: 0L
        val formatted = offer.pricingPhases.pricingPhaseList.first().formattedPrice
        val currency = offer.pricingPhases.pricingPhaseList.first()?.priceCurrencyCode.orEmpty()
        return ProductPrice(
            priceMicros = priceMicros,
            formattedPrice = formatted,
            price = priceMicros.div(1_000_000.0),
            currency = currency,
        )
    }
}
