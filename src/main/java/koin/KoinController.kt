package koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

/**
 * Lifecycle of one container application, which is started, then read through get, then stopped.
 */
interface KoinController {
    /**
     * Stop the Koin Application
     */
    fun stop()

    /**
     * Start Koin Application
     * @param koinApplication - Koin Container Application
     */
    fun start(koinApplication: KoinApplication): KoinApplication

    /**
     * Get Koin instance
     */
    fun get(): Koin
}
