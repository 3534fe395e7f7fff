/*
 * Enumerates two ad size options, carrying no values beyond their names.
 */
package com.fenrivel.external.ads.core

enum class AdsSizes {
    SMART,
    RECTANGLE
}
