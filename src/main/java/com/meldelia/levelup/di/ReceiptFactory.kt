package com.meldelia.levelup.di

import com.meldelia.levelup.data.repository.AppConstantsRepository
import com.meldelia.levelup.cards.AppConstantsUseCase

// Factory definition: resolves the repository from the module's Koin context.
internal class ReceiptFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, AppConstantsUseCase> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new AppConstantsUseCase around the
     * repository.
     */
    override fun invoke(p1: org.koin.a.c.a_2): AppConstantsUseCase = AppConstantsUseCase(scope.f.a.a<AppConstantsRepository>(org.koin.a.b.d_2("", AppConstantsRepository::class, null, org.koin.a.c.b_2.a.a)))
}
