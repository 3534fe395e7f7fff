package app.batch

/**
 * Receives elements one at a time. NoOpSink discards them.
 */
internal interface ElementSink<T> {

    /**
     * Accept an element
     */
    fun accept(element: T)
}
