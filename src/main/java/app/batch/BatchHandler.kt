package app.batch

/**
 * Accepts, requeues and hands out Batch objects; poll's result is nullable.
 */
internal interface BatchHandler {

    fun submit(data: Batch)
    fun requeue(data: Batch)
    fun poll(): Batch?
}
