/*
 * Produces a BatchHandler and an ElementSink for elements of type T.
 */
package app.batch

internal interface BatchFactory<T> {

    fun createHandler(): BatchHandler

    fun createSink(): ElementSink<T>

}
