/*
 * Builds a FulfillmentLocationsUseCase from a scope-resolved LocationDataSource, two values
 * unwrapped from the caller's parameters, and the "appId" property.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.FulfillmentLocationsUseCase
import com.meldelia.levelup.data.repository.LocationDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: needs a FulfillmentTypeParameter and a GeoLocationParameter, plus the "appId" property.
internal class GeoFulfillmentFactory : Function2<Scope, DefinitionParameters, FulfillmentLocationsUseCase> {
    /**
     * Parameters are matched by type, so their order in the call is free; with duplicates the
     * first wins, and a missing one makes first throw NoSuchElementException.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): FulfillmentLocationsUseCase = FulfillmentLocationsUseCase(
            scope.get<LocationDataSource>(),
            (p1.values.first { it is FulfillmentTypeParameter } as FulfillmentTypeParameter).fulfillmentType,
            (p1.values.first { it is GeoLocationParameter } as GeoLocationParameter).geoLocation,
            scope.getProperty<Long>("appId"))
}
