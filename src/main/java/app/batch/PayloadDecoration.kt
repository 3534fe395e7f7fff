/*
 * Describes how serialized payloads are framed: a prefix before them, a suffix after, and a
 * separator between each pair. The three sequences are encoded to UTF-8 byte arrays once at
 * construction, so they can be written as is. Joining p1 and p2 as prefix, p1, separator, p2,
 * suffix gives [p1,p2] for BRACKETS and p1, a newline, then p2 for LINES.
 */
package app.batch

internal class PayloadDecoration(

    /**
     * Character sequence at the start of a payload
     */
    private val prefix: CharSequence,

    /**
     * Character sequence at the end of a payload
     */
    private val suffix: CharSequence,

    /**
     * separator between each payload
     */
    private val separator: CharSequence
) {

    /**
     * Separator
     */
    val separatorBytes: ByteArray = separator.toString().toByteArray()

    /**
     * Prefix
     */
    val prefixBytes: ByteArray = prefix.toString().toByteArray()

    /**
     * Suffix
     */
    val suffixBytes: ByteArray = suffix.toString().toByteArray()

    companion object {

        /**
         * Lines decoration
         */
        val LINES = PayloadDecoration(
                prefix = "",
                suffix = "",
                separator = "\n"
        )


        /**
         * Brackets decoration
         */
        val BRACKETS = PayloadDecoration(
                prefix = "[",
                suffix = "]",
                separator = ","
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayloadDecoration) return false

        // This uses CharSequence equals, so a String and a StringBuilder with the same text do not
        // compare equal; the byte arrays are never compared.
        if (prefix != other.prefix) return false
        if (suffix != other.suffix) return false
        if (separator != other.separator) return false

        return true
    }

    override fun hashCode(): Int {
        var result = prefix.hashCode()
        result = 31 * result + suffix.hashCode()
        result = 31 * result + separator.hashCode()
        return result
    }

    override fun toString(): String {
        return "PayloadDecoration(prefix=$prefix, suffix=$suffix, separator=$separator)"
    }


}
