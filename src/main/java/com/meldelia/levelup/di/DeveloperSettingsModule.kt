/*
 * Registers Koin factories for a DistanceCalculator, made through its Factory, and an
 * EnvironmentSwitcher, giving a new instance on each lookup.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.ui.presenter.order.DistanceCalculator
import com.meldelia.levelup.ui.screen.developer.environment.EnvironmentSwitcher
import org.koin.core.module.Module

internal val DeveloperSettingsModule: Module.() -> Unit = {
    factory { DistanceCalculator.Factory.create() }
    factory { EnvironmentSwitcher() }
}
