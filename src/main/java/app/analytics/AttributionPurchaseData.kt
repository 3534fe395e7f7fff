/*
 * Carries one purchase's id, price, currency, order id and optional token.
 */
package app.analytics

data class AttributionPurchaseData(
    val id: String,
    val price: Double,
    val currency: String,
    val orderId: String,
    val token: String?
)
