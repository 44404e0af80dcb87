/*
 * Registers DeveloperMenuStateMapper under the name developerMenuReducer and also binds it to
 * DeveloperMenuReducerState, so lookups by that type find it too.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.common.reducer.DeveloperMenuReducerState
import com.meldelia.levelup.ui.screen.developer.mapper.DeveloperMenuStateMapper
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

internal val ReducerModule: Module.() -> Unit = {
    factory(named("developerMenuReducer")) { DeveloperMenuStateMapper() } bind
            DeveloperMenuReducerState::class
}
