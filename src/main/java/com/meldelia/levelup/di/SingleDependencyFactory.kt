package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.GeoLocationUseCase
import com.meldelia.levelup.data.repository.GeoLocationRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: resolves the repository from the Koin scope it is called with.
internal class SingleDependencyFactory : Function2<Scope, DefinitionParameters, GeoLocationUseCase> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new GeoLocationUseCase around the
     * repository.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): GeoLocationUseCase = GeoLocationUseCase(scope.get<GeoLocationRepository>())
}
