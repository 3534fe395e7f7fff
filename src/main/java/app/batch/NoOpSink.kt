package app.batch

/**
 * Element sink that ignores every element it accepts.
 */
internal class NoOpSink<T : Any> : ElementSink<T> {
    override fun accept(element: T) {
    }

}
