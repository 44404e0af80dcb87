package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.LocationIdRepositoryUseCase
import com.meldelia.levelup.data.repository.LocationDataSource

// Factory definition: the location id is taken from the first LocationIdParameter passed in.
internal class LocationIdRepositoryFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, LocationIdRepositoryUseCase> {
    /**
     * With no LocationIdParameter, first throws NoSuchElementException after the data source is
     * resolved. Later LocationIdParameters are ignored.
     */
    override fun invoke(p1: org.koin.a.c.a_2): LocationIdRepositoryUseCase = LocationIdRepositoryUseCase(
            scope.f.a.a<LocationDataSource>(org.koin.a.b.d_2("", LocationDataSource::class, null, org.koin.a.c.b_2.a.a)),
            (p1.a.first { it is LocationIdParameter } as LocationIdParameter).locationId)
}
