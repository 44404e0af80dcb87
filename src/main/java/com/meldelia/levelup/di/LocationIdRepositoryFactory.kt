/*
 * Builds a LocationIdRepositoryUseCase from a LocationDataSource resolved in the calling Koin
 * scope and a location id supplied by the caller.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.LocationIdRepositoryUseCase
import com.meldelia.levelup.data.repository.LocationDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: the location id is taken from the first LocationIdParameter passed in.
internal class LocationIdRepositoryFactory : Function2<Scope, DefinitionParameters, LocationIdRepositoryUseCase> {
    /**
     * The cast cannot fail, since first only returns a LocationIdParameter; with none passed,
     * first throws NoSuchElementException.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): LocationIdRepositoryUseCase = LocationIdRepositoryUseCase(
            scope.get<LocationDataSource>(),
            (p1.values.first { it is LocationIdParameter } as LocationIdParameter).locationId)
}
