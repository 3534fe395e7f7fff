/*
 * Registers a single AppsFlyerTracker in Koin, which can also be resolved by the AttributionSdk
 * type.
 */
package com.fenrivel.external.attribution.di

import app.analytics.AttributionSdk
import app.appsflyer.AppsFlyerTracker
import org.koin.dsl.bind
import org.koin.dsl.module

val AttributionModule = module {
    single { AppsFlyerTracker() } bind AttributionSdk::class
}
