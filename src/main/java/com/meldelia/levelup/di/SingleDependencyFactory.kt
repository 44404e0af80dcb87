package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.GeoLocationUseCase
import com.meldelia.levelup.data.repository.GeoLocationRepository

// Factory definition: resolves the repository from the module's Koin context.
internal class SingleDependencyFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, GeoLocationUseCase> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new GeoLocationUseCase around the
     * repository.
     */
    override fun invoke(p1: org.koin.a.c.a_2): GeoLocationUseCase = GeoLocationUseCase(scope.f.a.a<GeoLocationRepository>(org.koin.a.b.d_2("", GeoLocationRepository::class, null, org.koin.a.c.b_2.a.a)))
}
