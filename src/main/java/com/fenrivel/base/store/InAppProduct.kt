package com.fenrivel.base.store

import com.google.gson.annotations.SerializedName

/**
 * Product data class
 */
data class InAppProduct(
    @SerializedName("id") var itemId: String,
    @SerializedName("product") var product: Product,
    @SerializedName("type") var type: String,
    @SerializedName("group") var group: String?
)
