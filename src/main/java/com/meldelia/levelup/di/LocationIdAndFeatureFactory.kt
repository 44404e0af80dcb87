package com.meldelia.levelup.di

import com.meldelia.levelup.cards.NearbyLocationUseCase
import com.meldelia.levelup.data.repository.GeoLocationRepository
import com.meldelia.levelup.data.repository.LocationDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: dependencies come from the Koin scope it is called with, the location id from the parameters.
internal class LocationIdAndFeatureFactory : Function2<Scope, DefinitionParameters, NearbyLocationUseCase> {
    /**
     * Arguments run left to right, so both dependencies are looked up before the parameters. With
     * no LocationIdParameter, first throws NoSuchElementException; any extra ones are ignored.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): NearbyLocationUseCase = NearbyLocationUseCase(
            scope.get<GeoLocationRepository>(),
            scope.get<LocationDataSource>(),
            (p1.values.first { it is LocationIdParameter } as LocationIdParameter).locationId)
}
