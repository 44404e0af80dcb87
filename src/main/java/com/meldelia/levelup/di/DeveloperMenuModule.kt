/*
 * Registers a Koin factory that builds a new DeveloperMenuActionRouter on each lookup, around an
 * EnvironmentSwitcher taken from the container.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.ui.screen.developer.environment.EnvironmentSwitcher
import com.meldelia.levelup.ui.screen.developer.action.DeveloperMenuActionRouter
import org.koin.core.module.Module

internal val DeveloperMenuModule: Module.() -> Unit = {
    factory {
        val environmentSwitcher = get<EnvironmentSwitcher>()
        DeveloperMenuActionRouter(environmentSwitcher)
    }
}
