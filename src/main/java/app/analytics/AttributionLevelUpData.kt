/*
 * Holds a reached level and optional token for level-up events.
 */
package app.analytics

data class AttributionLevelUpData(
    val token: String?,
    val level: Int
)
