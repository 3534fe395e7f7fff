/*
 * Registration input whose token may be omitted, defaulting to null.
 */
package app.analytics

data class AttributionRegistrationData(
    val token: String? = null,
)
