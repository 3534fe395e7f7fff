/*
 * Declares what SelectBuilderImpl implements: a coroutine context, trySelect reporting success as
 * a Boolean, and setResult to store a value.
 */
package app.coroutines.select

import kotlin.coroutines.CoroutineContext

public interface SelectInstance<in R> {
    public val context: CoroutineContext
    public fun trySelect(idempotent: Any?, affectedObject: Any?): Boolean
    public fun setResult(value: Any?)
}
