/*
 * Gson model for the environment's aspectRatio object, holding two optional strings.
 */
package app.environment

import com.google.gson.annotations.SerializedName

data class AspectRatio(
    @SerializedName("lockOrientation")
    val lockOrientation: String? = null,

    @SerializedName("landscape")
    val landscape: String? = null
)
