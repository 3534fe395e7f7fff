package callback

/** Reports the end of an extraction: failed is true when it did not complete. */
fun interface ExtractCallback {
    fun onExtracted(failed: Boolean)
}
