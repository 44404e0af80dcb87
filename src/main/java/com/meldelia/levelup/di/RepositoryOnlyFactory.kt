package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.RepositoryOnlyUseCase
import com.meldelia.levelup.data.repository.LocationDataSource

// Factory definition: resolves the data source from the module's Koin context.
internal class RepositoryOnlyFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, RepositoryOnlyUseCase> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new RepositoryOnlyUseCase around
     * the data source.
     */
    override fun invoke(p1: org.koin.a.c.a_2): RepositoryOnlyUseCase = RepositoryOnlyUseCase(scope.f.a.a<LocationDataSource>(org.koin.a.b.d_2("", LocationDataSource::class, null, org.koin.a.c.b_2.a.a)))
}
