package com.meldelia.levelup.di

import com.meldelia.levelup.orderahead.presenter.CartLocationRequest
import com.meldelia.levelup.data.repository.CartRepository
import com.meldelia.levelup.data.repository.OrderAheadRepository

// Factory definition: resolves both repositories from the module's Koin context.
internal class PairFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, CartLocationRequest> {
    /**
     * The parameters in p1 are ignored. OrderAheadRepository is resolved before CartRepository, in
     * constructor order, so its lookup fails first.
     */
    override fun invoke(p1: org.koin.a.c.a_2): CartLocationRequest =
            CartLocationRequest(scope.f.a.a<OrderAheadRepository>(org.koin.a.b.d_2("", OrderAheadRepository::class, null, org.koin.a.c.b_2.a.a)),
                    scope.f.a.a<CartRepository>(org.koin.a.b.d_2("", CartRepository::class, null, org.koin.a.c.b_2.a.a)))
}
