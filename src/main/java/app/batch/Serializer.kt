package app.batch

import org.json.JSONException

/**
 * Functional interface turning a T into a String; implementations may throw JSONException.
 */
internal fun interface Serializer<in T> {
    @Throws(JSONException::class)
    fun serialize(model: T): String
}
