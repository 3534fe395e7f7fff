package com.fenrivel.base.store

import com.google.gson.annotations.SerializedName

/**
 * Validate purchase model
 */
data class ValidatePurchaseModel(
    @SerializedName("receipt") val receipt: String,
    @SerializedName("transactionId") val transactionId: String
)
