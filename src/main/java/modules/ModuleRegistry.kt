package modules

import org.koin.core.module.Module as SdkModule

object ModuleRegistry {
    /**
     * Built once, when ModuleRegistry is first used.
     */
    @JvmField
    val modules: List<SdkModule> = listOf(
        com.fenrivel.external.ads.di.AdsModule,
        com.fenrivel.external.attribution.di.AttributionModule
    )
}
