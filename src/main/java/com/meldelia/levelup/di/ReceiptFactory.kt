package com.meldelia.levelup.di

import com.meldelia.levelup.data.repository.AppConstantsRepository
import com.meldelia.levelup.cards.AppConstantsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: resolves the repository from the Koin scope it is called with.
internal class ReceiptFactory : Function2<Scope, DefinitionParameters, AppConstantsUseCase> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new AppConstantsUseCase around the
     * repository.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): AppConstantsUseCase = AppConstantsUseCase(scope.get<AppConstantsRepository>())
}
