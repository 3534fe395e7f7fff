/*
 * Gson model of the environment JSON. configUrl, apiUrl, socketServer and sentryConfig are vars so
 * EnvironmentManager can overwrite them before serializing, while the other fields are passed
 * through unchanged.
 */
package app.environment

import com.google.gson.annotations.SerializedName

data class EnvironmentModel(

    @SerializedName("configUrl")
    var configUrl: String? = null,

    @SerializedName("game")
    val game: String? = null,

    @SerializedName("apiUrl")
    var apiUrl: String? = null,

    @SerializedName("sentryConfig")
    var sentryConfig: SentryConfig? = null,

    @SerializedName("aspectRatio")
    val aspectRatio: AspectRatio? = null,

    @SerializedName("buildNumber")
    val buildNumber: String? = null,

    @SerializedName("socketServer")
    var socketServer: String? = null
)
