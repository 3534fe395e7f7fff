/*
 * Builds BillingFlowParams for launching a purchase and hands them to onSuccess, sometimes only
 * after an asynchronous query. Subscriptions need an offer whose tags include the requested base
 * plan. They carry the stored user id as account id and an MD5 hex of the base plan as profile id.
 * An active subscription to the same product attaches its token so that the new purchase replaces
 * it. Other product types are built at once with the transaction id as account id. When no
 * matching offer exists, the error goes to the Cordova callback and onSuccess is not called.
 */
package com.fenrivel.base.store.extensions

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.fenrivel.base.constants.Error
import com.fenrivel.base.store.extensions.ErrorReporter.reportError
import com.fenrivel.utils.helpers.AppPreferences
import org.apache.cordova.CallbackContext
import java.math.BigInteger
import java.security.MessageDigest

fun BillingClient.getPurchaseParamsBuilders(
    context: Context,
    callbackContext: CallbackContext,
    product: ProductDetails,
    transactionId: String,
    basePlan: String,
    onSuccess: (BillingFlowParams) -> Unit
) {
    val purchaseParamsBuilder = BillingFlowParams.newBuilder()

    // Prepare product details
    if (product.productType == BillingClient.ProductType.SUBS) {
        // Fetch the proper offer token
        val offerToken = findOfferToken(product, basePlan)
        if (offerToken != null) {
            purchaseParamsBuilder.setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(product)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            // The !! throws NullPointerException when no user id is stored, so a subscription can
            // only be built after that preference is set.
            val userId = AppPreferences.userId!!
            purchaseParamsBuilder.setObfuscatedAccountId(userId)
            purchaseParamsBuilder.setObfuscatedProfileId(basePlan.md5Hex())

            val productId = product.productId
            // Fetch the active subscriptions to prepare the subscription update
            fetchActiveSubscriptionById(productId, context, callbackContext, { oldPurchase ->
                purchaseParamsBuilder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchase.purchaseToken)
                        .setReplaceProrationMode(5)
                        .build()
                )
                onSuccess(purchaseParamsBuilder.build())
            }, {
                // notFound path: no replacement params are added, so this is a plain new
                // subscription. If the purchase query itself fails, neither lambda runs and the
                // error is reported on callbackContext instead.
                onSuccess(purchaseParamsBuilder.build())
            })
        } else {
            // No offer of this product carries the base plan: the purchase can't be made.
            context.reportError(Error.FailedToMakePurchase, callbackContext)
        }
    } else {
        purchaseParamsBuilder.setProductDetailsParamsList(
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .build()
            )
        )
        purchaseParamsBuilder.setObfuscatedAccountId(transactionId)
        onSuccess(purchaseParamsBuilder.build())
    }
}

/**
 * Returns the token of the first offer tagged with basePlan, or null when the product has no
 * subscription offers or none of them carries that tag.
 */
private fun findOfferToken(productDetails: ProductDetails, basePlan: String): String? {
    return productDetails.subscriptionOfferDetails
        ?.filter { it.offerTags.contains(basePlan) } // Filter offers by base plan
        ?.firstNotNullOfOrNull { offer ->
            if (offer.offerTags.containsAll(listOf(basePlan, "free-trial"))) {
                offer.offerToken // Free trial offer
            } else {
                offer.offerToken // Regular subscription offer
            }
        } // null if no offer is found
}

fun String.md5Hex(): String {
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(this.toByteArray())
    // Signum 1 keeps the 16-byte digest positive. toString(16) drops leading zeros, so a digest
    // starting with byte 0x0a yields 31 hex digits, and padStart restores the leading 0 to give
    // 32.
    val bigInt = BigInteger(1, digest)
    return bigInt.toString(16).padStart(32, '0')
}
