package com.fenrivel.base.constants

/** The purchase events logged on the game server (iap/log), under their server names. */
enum class ServerLogMessage(private val message: String) {
    STORE_PURCHASE_CANCELLED("store_purchase_cancelled"),
    STORE_PURCHASE_FAILED("store_purchase_failed"),
    STORE_PURCHASE_IGNORED("store_purchase_ignored"),
    STORE_PURCHASE_TRANSACTION_COMPLETE("store_purchase_transaction_complete"),
    STORE_PURCHASE_CONSUME_FAILED("store_purchase_consume_failed"),
    STORE_PURCHASE_VALIDATION_FAILED("store_purchase_validation_failed");

    fun value() = message
}
