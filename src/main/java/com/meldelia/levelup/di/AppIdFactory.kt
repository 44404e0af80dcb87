/*
 * Builds a PurchasableRewardsUseCase from the "appId" property and a PurchasableRewardsRepository,
 * both taken from the calling Koin scope; any parameters passed in are ignored.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.cards.PurchasableRewardsUseCase
import com.meldelia.levelup.data.repository.PurchasableRewardsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: reads the "appId" property before resolving the repository.
internal class AppIdFactory : Function2<Scope, DefinitionParameters, PurchasableRewardsUseCase> {
    override fun invoke(scope: Scope, p1: DefinitionParameters): PurchasableRewardsUseCase {
        // Read first, so a failing property lookup stops before the repository is resolved.
        val longId = scope.getProperty<Long>("appId")
        return PurchasableRewardsUseCase(longId, scope.get<PurchasableRewardsRepository>())
    }
    
}
