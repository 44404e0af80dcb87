package com.meldelia.levelup.di

import com.meldelia.levelup.common.reducer.DeveloperMenuReducerState
import com.meldelia.levelup.ui.screen.developer.mapper.DeveloperMenuStateMapper
import org.koin.dsl.context.ModuleDefinition

/**
 * It is registered by name and also bound to DeveloperMenuReducerState for lookup by type.
 */
internal val ReducerModule: ModuleDefinition.() -> Unit = {
    factory("developerMenuReducer") { DeveloperMenuStateMapper() } bind
            DeveloperMenuReducerState::class
}
