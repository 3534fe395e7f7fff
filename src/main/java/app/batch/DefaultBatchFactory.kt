package app.batch

/**
 * Factory whose handler and sink both do nothing, so no batched data is kept.
 */
internal class DefaultBatchFactory<T : Any> : BatchFactory<T> {

    override fun createHandler(): BatchHandler {
        return NoOpBatchHandler()
    }

    override fun createSink(): ElementSink<T> {
        return NoOpSink()
    }

}
