package com.meldelia.levelup.cards;

import rx.Single;
import rx.functions.Func1;

final class AppConstantsFetcher<T, R> implements Single.Transformer {
    @Override
    public final Object call(final Object o) {
        // The outer onErrorReturn catches failures of the upstream request Single, which the
        // mapper's inner handler never sees.
        return ((Single)o).flatMap((Func1)new AppConstantsMapper(this))
                .onErrorReturn((Func1)AppConstantsErrorHandler.INSTANCE);
    }

    AppConstantsFetcher(final AppConstantsUseCase useCase) {
        this.useCase = useCase;
    }

    final AppConstantsUseCase useCase;
}
