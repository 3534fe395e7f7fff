package com.android.billingclient.api

/** Test-only access to the billing stand-in's store side: its catalogue and the paid switch. */
object PlayStoreTestData {
    fun reset() {
        BillingClient.catalogue.clear()
        BillingClient.owned.clear()
        BillingClient.paid = false
    }

    fun addProduct(json: String) {
        BillingClient.catalogue.add(ProductDetails(json))
    }

    fun setPaid(paid: Boolean) {
        BillingClient.paid = paid
    }
}
