/*
 * Tracks a select operation in one atomic state field that clause objects race to change.
 * trySelectInternal reads the state and either hands the param to a waiting continuation, appends
 * the clause object to a list of registered objects, or reports that selection already happened or
 * was cancelled; a lost compare-and-set loops and retries. When the builder is invoked as a
 * cancellation handler it moves the state to d() unless it is e(), then disposes every clause's
 * handle and drops the clause list. Per-clause data, including each clause's own disposal handle,
 * lives in ClauseData.
 */
package app.coroutines.select

import function.TriFunction
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment
import kotlinx.coroutines.selects.TrySelectDetailedResult
import kotlinx.coroutines.selects.b
import kotlinx.coroutines.selects.c
import kotlinx.coroutines.selects.d
import kotlinx.coroutines.selects.e
import kotlinx.coroutines.selects.f
import kotlinx.coroutines.selects.g

public open class SelectBuilderImpl<R> : CancelHandler(), SelectInstance<R>, Waiter {
    /**
     * Pairs a clause object with the function that builds its cancellation callback; the builder
     * finds it by the identity of clauseObject.
     */
    public class ClauseData(
        val clauseObject: Any?,
        val regFunction: TriFunction<SelectInstance<*>, Any?, Any?, ((Throwable) -> Unit)?>?,
        private val processResFunc: Any?,
        val selectInstance: SelectBuilderImpl<*>
    ) {
        /**
         * Returns null when regFunction is null; otherwise it calls regFunction with the select
         * instance, the stored processResFunc and param, and returns the callback that call
         * produces.
         */
        fun createOnCancellation(select: SelectInstance<*>, param: Any?): ((cause: Throwable) -> Unit)? =
            regFunction?.invoke(select, processResFunc, param)

        /**
         * Null by default, in which case dispose does nothing; index is read only when the handle
         * is a Segment.
         */
        var disposableHandle: Any? = null
        var index: Int = -1

        fun dispose() {
            val handle = disposableHandle
            // A Segment is told which slot to cancel through index and gets the owning select's
            // context, which must already be set because context is lateinit.
            if(handle is Segment<*>) {
                handle.onCancellation(index, null, selectInstance.context)
            } else if(handle is DisposableHandle) {
                handle.dispose()
            }
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var context: CoroutineContext
        private set

    /**
     * Must stay volatile, because AtomicReferenceFieldUpdater rejects non-volatile fields; STATE
     * also names this field by the string "state", so renaming it breaks creation of the updater.
     */
    @Volatile
    private var state: Any? = f()
    private var result: Any? = c()
    /**
     * Set to null once cancellation has disposed the clauses, after which findClause returns null.
     */
    private var clauses: MutableList<ClauseData>? = arrayListOf()
    private var disposableHandle: Any? = null
    private var index: Int = -1

    /**
     * Matches by reference (===), so an equal but distinct object is not found and error() throws
     * IllegalStateException.
     */
    private fun findClause(clauseObject: Any?): ClauseData? {
        val clauses = clauses ?: return null
        return clauses.firstOrNull { it.clauseObject === clauseObject }
            ?: error("Clause with object $clauseObject is not found")
    }

    // Returns 0 when selected, 1 when recorded during registration, 2 when cancelled or not resumed, 3 when already selected.
    private fun trySelectInternal(clauseObject: Any?, param: Any?): Int {
        while(true) {
            when(val curState = state) {
                is CancellableContinuation<*> -> {
                    val clause = findClause(clauseObject) ?: continue
                    // The callback is built before the compare-and-set, so it is computed even
                    // when the CAS loses and the loop retries.
                    val selectResult = clause.createOnCancellation(this, param)
                    // Winning this CAS stores the chosen ClauseData as the state, so later calls
                    // take the ClauseData branch and get 3.
                    if (STATE.compareAndSet(this, curState, clause)) {
                        result = param
                        if(g(curState as CancellableContinuation<Unit>, selectResult)) {
                            return 0
                        } else {
                            // The continuation was not resumed, so the param stored just before is
                            // discarded.
                            result = null
                            return 2
                        }
                    }
                    // Failed to update state, retry.
                }
                e(), is ClauseData -> return 3
                d() -> return 2
                f() -> {
                    // The first registration replaces the initial state with a one-element list,
                    // e.g. f() becomes [A].
                    if (STATE.compareAndSet(this, curState, listOf(clauseObject))) {
                        return 1
                    }
                }
                is List<*> -> {
                    // List plus returns a new list, so [A] becomes [A, B] without mutating a
                    // snapshot other threads may have read; a lost CAS retries with the fresh
                    // state.
                    if (STATE.compareAndSet(this, curState, curState + clauseObject)) {
                        return 1
                    }
                }
                else -> error("Unexpected state: $curState")
            }
        }
    }

    /**
     * Stores the segment and slot on the builder itself, not on any ClauseData.
     */
    override fun invokeOnCancellation(handle: Segment<*>, index: Int) {
        this.disposableHandle = handle
        this.index = index
    }

    override fun setResult(value: Any?) {
        result = value
    }

    /**
     * True only for code 0, so the recorded, cancelled and already-selected outcomes all map to
     * false.
     */
    override fun trySelect(idempotent: Any?, affectedObject: Any?): Boolean =
        trySelectInternal(idempotent, affectedObject) == 0

    /**
     * Passes the raw code to b instead of collapsing it to a Boolean.
     */
    public fun trySelectDetailed(idempotent: Any?, affectedObject: Any?): TrySelectDetailedResult =
        b(trySelectInternal(idempotent, affectedObject))

    override fun invoke(cause: Throwable?) {
        var curState: Any?
        do {
            curState = state
            // An e() state is left untouched and disposal is skipped.
            if (curState === e()) return
        } while (!STATE.compareAndSet(this, curState, d()))

        // Null after a first cancellation run, so a repeated invoke sets the state to d() again
        // but disposes nothing a second time.
        clauses?.let {
            for(clause in it) {
                clause.dispose()
            }
            result = c()
            clauses = null
        }
    }

    public companion object {
        private val STATE = AtomicReferenceFieldUpdater.newUpdater(
            SelectBuilderImpl::class.java,
            Any::class.java,
            "state"
        )
    }
}
