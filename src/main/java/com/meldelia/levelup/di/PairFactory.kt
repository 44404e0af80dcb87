package com.meldelia.levelup.di

import com.meldelia.levelup.orderahead.presenter.CartLocationRequest
import com.meldelia.levelup.data.repository.CartRepository
import com.meldelia.levelup.data.repository.OrderAheadRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: resolves both repositories from the Koin scope it is called with.
internal class PairFactory : Function2<Scope, DefinitionParameters, CartLocationRequest> {
    /**
     * The parameters in p1 are ignored. OrderAheadRepository is resolved before CartRepository, in
     * constructor order, so its lookup fails first.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): CartLocationRequest =
            CartLocationRequest(scope.get<OrderAheadRepository>(),
                    scope.get<CartRepository>())
}
