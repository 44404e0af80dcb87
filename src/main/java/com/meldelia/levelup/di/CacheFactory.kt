package com.meldelia.levelup.di

import com.meldelia.levelup.cards.CampaignStatusUseCase
import com.meldelia.levelup.data.repository.CampaignStatusRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: resolves the repository from the Koin scope it is called with.
internal class CacheFactory : Function2<Scope, DefinitionParameters, CampaignStatusUseCase> {
    /**
     * The parameters in p1 are ignored. Every call constructs a new use case around the resolved
     * repository.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): CampaignStatusUseCase = CampaignStatusUseCase(scope.get<CampaignStatusRepository>())
}
