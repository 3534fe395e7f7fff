package app.batch

/**
 * Functional interface turning a String model into a T, covariant in T.
 */
internal fun interface Deserializer<out T> {
    fun deserialize(model: String): T
}
