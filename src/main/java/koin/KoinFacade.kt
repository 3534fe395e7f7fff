package koin

import org.koin.core.KoinApplication
import platform.KoinPlatform

/**
 * Start and stop go through the same default context, so they act on the same application.
 */
fun startKoin(koinApplication: KoinApplication): KoinApplication {
    return KoinPlatform.defaultContext().start(koinApplication)
}

fun stopKoin() {
    KoinPlatform.defaultContext().stop()
}
