@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the receiver until its first suspension, or to its end if it does not suspend.
 */
fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // All later resumes go through the continuation returned by the probe, not through the raw
    // completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The completion's thread context elements are installed for the synchronous part only and
        // restored in finally, even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw before the first suspension completes the coroutine with that failure and is not
        // rethrown to the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the block resumes the completion itself later. Any other value is
    // the finished result and is delivered here exactly once.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Same as the receiver-less overload, with receiver passed as the block's argument.
 */
fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Starts [block] in the current thread and completes this coroutine with its result,
 * or returns COROUTINE_SUSPENDED if it has not completed yet.
 */
fun <T, R> ScopeCoroutine<T>.undispatchedWithResult(
    receiver: R,
    block: suspend R.() -> T
): Any? = undispatchedResult { block.startCoroutineUninterceptedOrReturn(receiver, this) }

/**
 * Same as [undispatchedWithResult], but a timeout of this coroutine hands back the block's own result
 * instead of throwing the timeout.
 */
fun <T, R> ScopeCoroutine<T>.undispatchedWithTimeoutResult(
    receiver: R,
    block: suspend R.() -> T
): Any? = undispatchedResultIgnoringTimeout { block.startCoroutineUninterceptedOrReturn(receiver, this) }

private inline fun <T> ScopeCoroutine<T>.undispatchedResult(startBlock: () -> Any?): Any? {
    val result = try {
        startBlock()
    } catch (e: Throwable) {
        // Wrapping the throw lets makeCompletingOnce record a failure the same way as a normal
        // result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED // the block suspended
    // The returned state can differ from result. For example, a cancellation cause such as a
    // timeout can replace a successful value.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED // still waiting for children
    if (state is CompletedExceptionally) {
        throw state.cause
    }
    // Unwraps the stored state back to the plain value of type T.
    return state.unboxState()
}

private inline fun <T> ScopeCoroutine<T>.undispatchedResultIgnoringTimeout(startBlock: () -> Any?): Any? {
    val result = try {
        startBlock()
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED // the block suspended
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED // still waiting for children
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // A timeout of this very coroutine is not rethrown; the block's own outcome is used instead
        if (cause is TimeoutCancellationException && cause.coroutine === this) {
            // When the block itself failed, its own exception is thrown in place of the timeout.
            if (result is CompletedExceptionally) throw result.cause
            // A successful value from the block wins over this coroutine's own timeout.
            return result
        }
        throw cause
    }
    return state.unboxState()
}
