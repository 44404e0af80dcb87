package com.meldelia.levelup.di

import org.koin.dsl.module.Module
import org.koin.dsl.module.module

internal class ScreenModules : ModuleProvider {
    /**
     * Each definition block becomes its own Koin module, and the provider hands all six over
     * together.
     */
    override val modules: List<Module> = listOf(
        module("", DeveloperMenuModule),
        module("", ReviewOrderModule),
        module("", DeveloperSettingsModule),
        module("", OrderAheadMenuModule),
        module("", ViewModelModule),
        module("", ReducerModule)
    )
}
