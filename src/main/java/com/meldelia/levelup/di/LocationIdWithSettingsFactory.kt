package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.LocationIdWithSettingsUseCase
import com.meldelia.levelup.data.repository.LocationDataSource
import com.meldelia.levelup.data.repository.SettingsRepository

// Factory definition: both dependencies are resolved before the location id parameter is looked up.
internal class LocationIdWithSettingsFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, LocationIdWithSettingsUseCase> {
    override fun invoke(p1: org.koin.a.c.a_2): LocationIdWithSettingsUseCase {
        // Arguments are evaluated in order: data source, then settings repository, then the
        // parameter. A missing LocationIdParameter throws NoSuchElementException only after both
        // lookups succeed.
        return LocationIdWithSettingsUseCase(
                scope.f.a.a<LocationDataSource>(org.koin.a.b.d_2("", LocationDataSource::class, null, org.koin.a.c.b_2.a.a)),
                scope.f.a.a<SettingsRepository>(org.koin.a.b.d_2("", SettingsRepository::class, null, org.koin.a.c.b_2.a.a)),
                (p1.a.first { it is LocationIdParameter } as LocationIdParameter).locationId)
    }
}
