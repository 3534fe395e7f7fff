package modules

import di.SdkModule

object ModuleRegistry {
    /**
     * Built once, when ModuleRegistry is first used; both getModule calls run then.
     */
    val modules: List<SdkModule> = listOf(
        com.fenrivel.external.ads.di.getModule(),
        com.fenrivel.external.attribution.di.getModule()
    )
}
