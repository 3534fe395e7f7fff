/*
 * Registers one shared IronSourceAdapter in Koin, resolvable when AdProvider is requested.
 */
package com.fenrivel.external.ads.di

import app.ads.AdProvider
import app.ads.ironsource.IronSourceAdapter
import org.koin.dsl.bind
import org.koin.dsl.module

val AdsModule = module {
    single { IronSourceAdapter() } bind AdProvider::class
}
