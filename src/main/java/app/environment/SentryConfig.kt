/*
 * Gson model for sentryConfig. Only environment is mutable, and EnvironmentManager replaces it.
 */
package app.environment

import com.google.gson.annotations.SerializedName

data class SentryConfig(
    @SerializedName("environment")
    var environment: String? = null,

    @SerializedName("version")
    val version: String? = null,

    @SerializedName("url")
    val url: String? = null
)
