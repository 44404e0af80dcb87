package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.LocationIdUseCase
import com.meldelia.levelup.data.repository.LocationDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: the location id is taken from the first LocationIdParameter passed in.
internal class LocationIdFactory : Function2<Scope, DefinitionParameters, LocationIdUseCase> {
    /**
     * A missing LocationIdParameter throws NoSuchElementException after the data source lookup.
     * Only the first such parameter is used.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): LocationIdUseCase = LocationIdUseCase(
            scope.get<LocationDataSource>(),
            (p1.values.first { it is LocationIdParameter } as LocationIdParameter).locationId)
}
