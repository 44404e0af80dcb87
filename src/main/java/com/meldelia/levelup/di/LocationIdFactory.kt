package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.LocationIdUseCase
import com.meldelia.levelup.data.repository.LocationDataSource

// Factory definition: the location id is taken from the first LocationIdParameter passed in.
internal class LocationIdFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, LocationIdUseCase> {
    /**
     * A missing LocationIdParameter throws NoSuchElementException after the data source lookup.
     * Only the first such parameter is used.
     */
    override fun invoke(p1: org.koin.a.c.a_2): LocationIdUseCase = LocationIdUseCase(
            scope.f.a.a<LocationDataSource>(org.koin.a.b.d_2("", LocationDataSource::class, null, org.koin.a.c.b_2.a.a)),
            (p1.a.first { it is LocationIdParameter } as LocationIdParameter).locationId)
}
