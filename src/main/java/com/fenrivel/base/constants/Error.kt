/*
 * Lists the store errors with fixed numeric codes and readable descriptions sent to the page.
 */
package com.fenrivel.base.constants

/** The store errors that reach the page as {"code", "description"}. */
enum class Error(val code: Int, val description: String) {
    /**
     * Codes are explicit, 1 to 11 in declaration order, so reordering the constants would not
     * change what the page receives.
     */
    FailedToInitialiseStore(1, "Failed to initialise the store"),
    FailedToProcessProducts(2, "Failed to process the products"),
    FailedToInitiatePurchase(3, "Failed to initiate the purchase"),
    FailedToMakePurchase(4, "Failed to make the purchase"),
    PurchaseCancelled(5, "Purchase cancelled"),
    FailedToValidateReceipt(6, "Failed to validate the receipt"),
    FailedToValidateTransaction(7, "Failed to validate the transaction"),
    FailedToConsumePurchase(8, "Failed to consume the purchase"),
    AlreadyProcessed(9, "Purchase already processed"),
    MissingPurchaseData(10, "Purchase data not found"),
    UnknownValidationError(11, "Unknown validation error")
}
