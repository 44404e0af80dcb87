package com.meldelia.levelup.di

import com.meldelia.levelup.cards.PurchasableRewardsUseCase
import com.meldelia.levelup.data.repository.PurchasableRewardsRepository

// Factory definition: reads the "appId" property before resolving the repository.
internal class AppIdFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, PurchasableRewardsUseCase> {
    override fun invoke(p1: org.koin.a.c.a_2): PurchasableRewardsUseCase {
        // "appId" is read as a Long before the repository is requested, so a failure reading it
        // surfaces first.
        val longId = scope.f.c.a<Long>("appId")
        return PurchasableRewardsUseCase(longId, scope.f.a.a<PurchasableRewardsRepository>(org.koin.a.b.d_2("", PurchasableRewardsRepository::class, null, org.koin.a.c.b_2.a.a)))
    }
    
}
