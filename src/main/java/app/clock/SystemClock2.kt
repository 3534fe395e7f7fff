/*
 * Implements Clock with System.currentTimeMillis wall time and Android's boot-relative
 * SystemClock.elapsedRealtime.
 */
package app.clock

import android.os.SystemClock
import time.Clock

class SystemClock2: Clock {
    override val currentTimeMs: Long
        get() = System.currentTimeMillis()
    override fun elapsedRealtime() = SystemClock.elapsedRealtime()
}
