/*
 * Looks up product details for a list of ids that share one product type, and passes the resulting
 * list to resultCallback once the asynchronous query returns.
 */
package com.fenrivel.base.store.extensions

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams

fun BillingClient.queryProductDetails(
    type: String,
    skuIdsList: List<String>,
    resultCallback: (List<ProductDetails>) -> Unit
) {
    val prepared: List<QueryProductDetailsParams.Product> = skuIdsList.map {
        QueryProductDetailsParams.Product.newBuilder()
            .setProductId(it)
            .setProductType(type)
            .build()
    }
    val params = QueryProductDetailsParams.newBuilder().setProductList(prepared).build()

    queryProductDetailsAsync(params) { billingResult, productDetailsList ->
        onProductDetailsResult(resultCallback, billingResult, productDetailsList)
    }
}

/**
 * resultCallback receives productDetailsList exactly as the library returned it; the response code
 * is not passed on to the caller.
 */
private fun onProductDetailsResult(
    resultCallback: (List<ProductDetails>) -> Unit,
    billingResult: BillingResult,
    productDetailsList: List<ProductDetails>
) {
    resultCallback(productDetailsList)
}
