package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.RepositoryOnlyUseCase
import com.meldelia.levelup.data.repository.LocationDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: resolves the data source from the Koin scope it is called with.
internal class RepositoryOnlyFactory : Function2<Scope, DefinitionParameters, RepositoryOnlyUseCase> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new RepositoryOnlyUseCase around
     * the data source.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): RepositoryOnlyUseCase = RepositoryOnlyUseCase(scope.get<LocationDataSource>())
}
