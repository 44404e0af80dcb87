package com.meldelia.levelup.di

import com.meldelia.levelup.cards.NearbyLocationUseCase
import com.meldelia.levelup.data.repository.GeoLocationRepository
import com.meldelia.levelup.data.repository.LocationDataSource

// Factory definition: dependencies come from the module's Koin context, the location id from the parameters.
internal class LocationIdAndFeatureFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, NearbyLocationUseCase> {
    /**
     * Arguments run left to right, so both dependencies are looked up before the parameters. With
     * no LocationIdParameter, first throws NoSuchElementException; any extra ones are ignored.
     */
    override fun invoke(p1: org.koin.a.c.a_2): NearbyLocationUseCase = NearbyLocationUseCase(
            scope.f.a.a<GeoLocationRepository>(org.koin.a.b.d_2("", GeoLocationRepository::class, null, org.koin.a.c.b_2.a.a)),
            scope.f.a.a<LocationDataSource>(org.koin.a.b.d_2("", LocationDataSource::class, null, org.koin.a.c.b_2.a.a)),
            (p1.a.first { it is LocationIdParameter } as LocationIdParameter).locationId)
}
