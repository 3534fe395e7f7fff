package com.fenrivel.base.store

import com.google.gson.annotations.SerializedName

/**
 * Product price data class
 */
data class ProductPrice(
    @SerializedName("priceMicros") val priceMicros: Long,
    @SerializedName("formattedPrice") val formattedPrice: String,
    @SerializedName("price") val price: Double,
    @SerializedName("currency") val currency: String
)
