/*
 * Declares a callback that records a name lookup with its file, position, scope name and scope
 * kind, plus a flag saying whether a position is required.
 */
package app.tracking

import kotlin.reflect.jvm.internal.impl.incremental.components.Position
import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind

interface LookupTracker {
    fun record(
        filePath: String,
        position: Position,
        scopeFqName: String,
        scopeKind: ScopeKind,
        name: String
    )

    /**
     * No-op implementation: record ignores every argument and requiresPosition is false.
     */
    object DISABLED : LookupTracker {
        override val requiresPosition: Boolean
            get() = false

        override fun record(filePath: String, position: Position, scopeFqName: String, scopeKind: ScopeKind, name: String) {}
    }

    val requiresPosition: Boolean
}
