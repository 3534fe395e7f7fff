/*
 * Deep link contents, where every field except route can be changed after construction.
 */
package app.analytics

data class DeeplinkData(
    val route: String,
    var forwardTo: String,
    var referralId: String,
    var affiliateId: String,
    var data: String,
    var promoCode: String,
    var isDeferred: Boolean
)
