package com.fenrivel.base.store

import com.google.gson.annotations.SerializedName

/**
 * Store product ids data class
 */
data class Product(
    @SerializedName("google") var google: String,
    @SerializedName("apple") var apple: String
)
