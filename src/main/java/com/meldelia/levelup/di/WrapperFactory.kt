package com.meldelia.levelup.di

import com.meldelia.levelup.orderahead.presenter.CurrentUserLoader
import com.meldelia.levelup.data.repository.OrderAheadRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: resolves the repository from the Koin scope it is called with.
internal class WrapperFactory : Function2<Scope, DefinitionParameters, CurrentUserLoader> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new CurrentUserLoader around the
     * repository.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): CurrentUserLoader = CurrentUserLoader(scope.get<OrderAheadRepository>())
}
