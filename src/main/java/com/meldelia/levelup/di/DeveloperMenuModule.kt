package com.meldelia.levelup.di

import com.meldelia.levelup.ui.screen.developer.environment.EnvironmentSwitcher
import com.meldelia.levelup.ui.screen.developer.environment.EnvironmentSwitcherHolder
import org.koin.dsl.context.ModuleDefinition

internal val DeveloperMenuModule: ModuleDefinition.() -> Unit = {
    factory {
        // Both are factories, so every holder gets a freshly built switcher.
        val environmentSwitcher = get<EnvironmentSwitcher>()
        EnvironmentSwitcherHolder(environmentSwitcher)
    }
}
