package koin

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException

object KoinManager : KoinController {
    private var koinInstance : Koin? = null
    private var application: KoinApplication? = null

    /**
     * Throws IllegalStateException if start has not run or stop has cleared the instance.
     */
    override fun get(): Koin = koinInstance ?: error("KoinApplication has not been started")

    /**
     * Stop the Koin Application
     */
    override fun stop() {
        // Locks the same object as start, so stop and start cannot interleave.
        synchronized(this) {
            koinInstance?.close()
            // Clearing the instance lets a later start succeed, while application keeps its last
            // value.
            koinInstance = null
        }
    }

    /**
     * Start a new Koin Application
     * @param koinApplication - Koin Container Application
     */
    override fun start(koinApplication: KoinApplication): KoinApplication {
        synchronized(this) {
            // Register runs first, so a duplicate start throws before koinApplication.createEagerInstances() is
            // called.
            register(koinApplication)
            koinApplication.createEagerInstances()
        }
        return koinApplication
    }

    private fun register(koinApplication: KoinApplication) {
        // Only one live instance is allowed at a time.
        if (koinInstance != null) throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        application = koinApplication
        koinInstance = koinApplication.koin
    }
}
