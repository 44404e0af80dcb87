package com.meldelia.levelup.di

import com.meldelia.levelup.orderahead.presenter.CartItemsRequest
import com.meldelia.levelup.data.repository.OrderAheadRepository

// Factory definition: resolves the repository from the module's Koin context.
internal class SingleBalanceFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, CartItemsRequest> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new CartItemsRequest around the
     * repository.
     */
    override fun invoke(p1: org.koin.a.c.a_2): CartItemsRequest = CartItemsRequest(scope.f.a.a<OrderAheadRepository>(org.koin.a.b.d_2("", OrderAheadRepository::class, null, org.koin.a.c.b_2.a.a)))
}
