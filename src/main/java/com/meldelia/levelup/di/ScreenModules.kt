/*
 * Turns each module declaration into a Koin Module once, when a ScreenModules is built, and
 * returns that same list on every getModules call.
 */
package com.meldelia.levelup.di

import org.koin.core.module.Module
import org.koin.dsl.module

internal class ScreenModules : ModuleProvider {
    private val modules: List<Module> = listOf(
        module(moduleDeclaration = DeveloperMenuModule),
        module(moduleDeclaration = ReviewOrderModule),
        module(moduleDeclaration = DeveloperSettingsModule),
        module(moduleDeclaration = OrderAheadMenuModule),
        module(moduleDeclaration = ViewModelModule),
        module(moduleDeclaration = ReducerModule)
    )

    override fun getModules(): List<Module> = modules
}
