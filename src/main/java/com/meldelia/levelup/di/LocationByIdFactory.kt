package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.LocationByIdUseCase
import com.meldelia.levelup.data.repository.LocationDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: the location id is taken from the first LocationIdParameter passed in.
internal class LocationByIdFactory : Function2<Scope, DefinitionParameters, LocationByIdUseCase> {
    /**
     * With no LocationIdParameter, first throws NoSuchElementException. The cast cannot fail
     * because the predicate already checked the type.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): LocationByIdUseCase = LocationByIdUseCase(
            scope.get<LocationDataSource>(),
            (p1.values.first { it is LocationIdParameter } as LocationIdParameter).locationId)
}
