/*
 * Supplies time readings from the NTP service and falls back to the wrapped clock's wall time,
 * with a null second field, when the service returns null; elapsed time always comes from the
 * fallback clock.
 */
package app.clock

import ntp.NtpService
import time.Clock
import time.TimeProvider
import time.TimeReading

class NtpTimeSource(
    private val ntpService: NtpService,
    private val fallbackClock: Clock
 ) : TimeProvider {
 
    override val currentTime: TimeReading
        get() = ntpService.currentTime() ?: TimeReading(fallbackClock.currentTimeMs, null)
 
    override fun elapsedRealtime() = fallbackClock.elapsedRealtime()
 
    override fun refresh() { ntpService.refresh() }
 }
