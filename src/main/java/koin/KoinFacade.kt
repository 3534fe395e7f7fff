/*
 * Starts and stops Koin through the platform's default context, as static methods of a KoinFacade
 * class for Java.
 */
@file:JvmName("KoinFacade")

package koin

import org.koin.core.KoinApplication
import org.koin.mp.KoinPlatformTools

fun startKoin(koinApplication: KoinApplication): KoinApplication {
    return KoinPlatformTools.defaultContext().startKoin(koinApplication)
}

fun stopKoin() {
    KoinPlatformTools.defaultContext().stopKoin()
}
