package app.batch

/**
 * Discards every submitted or requeued batch; poll always returns null.
 */
internal class NoOpBatchHandler : BatchHandler {
    override fun submit(data: Batch) {
    }

    override fun requeue(data: Batch) {
    }

    override fun poll(): Batch? {
        return null
    }

}
