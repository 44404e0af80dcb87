/*
 * Builds a LocationIdWithSettingsUseCase from a LocationDataSource and a SettingsRepository, both
 * resolved from the calling Koin scope, plus a location id the caller passes as a parameter.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.LocationIdWithSettingsUseCase
import com.meldelia.levelup.data.repository.LocationDataSource
import com.meldelia.levelup.data.repository.SettingsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: both dependencies are resolved before the location id parameter is looked up.
internal class LocationIdWithSettingsFactory : Function2<Scope, DefinitionParameters, LocationIdWithSettingsUseCase> {
    override fun invoke(scope: Scope, p1: DefinitionParameters): LocationIdWithSettingsUseCase {
        // If several LocationIdParameters are passed, the first one wins; if none is, first throws
        // NoSuchElementException.
        return LocationIdWithSettingsUseCase(
                scope.get<LocationDataSource>(),
                scope.get<SettingsRepository>(),
                (p1.values.first { it is LocationIdParameter } as LocationIdParameter).locationId)
    }
}
