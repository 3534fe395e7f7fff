package app.startup

/** The promo code that came back to the app through a link, for the page's pending callback. */
data class PromoCodeResult(val code: String)
