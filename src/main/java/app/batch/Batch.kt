package app.batch

/**
 * A batch of data with an id
 */
internal class Batch(

    /**
     * id of the batch
     */
    val id: String,

    /**
     * encoded data of the batch
     */
    val data: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Batch) return false

        if (id != other.id) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // The hash uses the array contents, not its identity, combined with id in the usual 31 *
        // result pattern.
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the bytes themselves, for example [1, 2, 3], rather than an array
        // reference.
        return "Batch(id=$id, data=${data.contentToString()})"
    }
}
