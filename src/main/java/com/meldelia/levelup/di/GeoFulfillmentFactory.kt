package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.FulfillmentLocationsUseCase
import com.meldelia.levelup.data.repository.LocationDataSource

// Factory definition: needs a FulfillmentTypeParameter and a GeoLocationParameter, plus the "appId" property.
internal class GeoFulfillmentFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, FulfillmentLocationsUseCase> {
    /**
     * Order is data source, FulfillmentTypeParameter, GeoLocationParameter, then "appId". A
     * missing parameter throws NoSuchElementException; only the first of each type counts.
     */
    override fun invoke(p1: org.koin.a.c.a_2): FulfillmentLocationsUseCase = FulfillmentLocationsUseCase(
            scope.f.a.a<LocationDataSource>(org.koin.a.b.d_2("", LocationDataSource::class, null, org.koin.a.c.b_2.a.a)),
            (p1.a.first { it is FulfillmentTypeParameter } as FulfillmentTypeParameter).fulfillmentType,
            (p1.a.first { it is GeoLocationParameter } as GeoLocationParameter).location,
            scope.f.c.a<Long>("appId"))
}
