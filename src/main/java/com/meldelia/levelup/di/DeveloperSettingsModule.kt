package com.meldelia.levelup.di

import com.meldelia.levelup.ui.presenter.order.DistanceCalculator
import com.meldelia.levelup.ui.screen.developer.environment.EnvironmentSwitcher
import org.koin.dsl.context.ModuleDefinition

/**
 * Both are factories, so each injection gets a new instance.
 */
internal val DeveloperSettingsModule: ModuleDefinition.() -> Unit = {
    factory { DistanceCalculator.create() }
    factory { EnvironmentSwitcher() }
}
