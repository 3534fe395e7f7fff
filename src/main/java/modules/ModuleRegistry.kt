package modules

import org.koin.core.module.Module

object ModuleRegistry {
    /**
     * Built once, when ModuleRegistry is first used.
     */
    @JvmField
    val modules: List<Module> = listOf(
        com.fenrivel.external.ads.di.AdsModule,
        com.fenrivel.external.attribution.di.AttributionModule
    )
}
