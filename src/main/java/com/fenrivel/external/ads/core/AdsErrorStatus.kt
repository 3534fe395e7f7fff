/*
 * Ad error states whose toString yields their string value.
 */
package com.fenrivel.external.ads.core

enum class AdsErrorStatus(val value: String) {
    NoConnection("noConnection"),
    NoAdsToShow("noAdsToShow"),
    GenericError("genericError");

    /**
     * Throws NoSuchElementException when no entry matches.
     */
    fun get(value: String): AdsErrorStatus {
        return values().first { it.value == value }
    }

    override fun toString(): String {
        return value
    }
}
