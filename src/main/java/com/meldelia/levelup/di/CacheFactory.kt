package com.meldelia.levelup.di

import com.meldelia.levelup.cards.CampaignStatusUseCase
import com.meldelia.levelup.data.repository.CampaignStatusRepository

// Factory definition: resolves the repository from the module's Koin context.
internal class CacheFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, CampaignStatusUseCase> {
    /**
     * The parameters in p1 are ignored. Every call constructs a new use case around the resolved
     * repository.
     */
    override fun invoke(p1: org.koin.a.c.a_2): CampaignStatusUseCase = CampaignStatusUseCase(scope.f.a.a<CampaignStatusRepository>(org.koin.a.b.d_2("", CampaignStatusRepository::class, null, org.koin.a.c.b_2.a.a)))
}
