package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.SearchQueryUseCase
import com.meldelia.levelup.data.repository.LocationDataSource

// Factory definition: resolves the data source, then reads "appId", then takes the query parameter.
internal class SearchQueryFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, SearchQueryUseCase> {
    override fun invoke(p1: org.koin.a.c.a_2): SearchQueryUseCase {
        val locationDataSource = scope.f.a.a<LocationDataSource>(org.koin.a.b.d_2("", LocationDataSource::class, null, org.koin.a.c.b_2.a.a))
        val longId = scope.f.c.a<Long>("appId")
        // The QueryParameter lookup comes last, so a missing query throws NoSuchElementException
        // only after the data source and "appId" are obtained.
        return SearchQueryUseCase(locationDataSource, longId, (p1.a.first { it is QueryParameter } as QueryParameter).query)
    }
}
