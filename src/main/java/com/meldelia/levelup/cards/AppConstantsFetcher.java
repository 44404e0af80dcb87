package com.meldelia.levelup.cards;

import rx.Observable;
import rx.functions.Func1;

final class AppConstantsFetcher<T, R> implements Observable.Transformer {
    @Override
    public final Object call(final Object o) {
        // The outer onErrorReturn catches failures of the upstream request Observable, which the
        // mapper's inner handler never sees.
        return ((Observable)o).flatMapSingle((Func1)new AppConstantsMapper(this))
                .onErrorReturn((Func1)AppConstantsErrorHandler.INSTANCE);
    }

    AppConstantsFetcher(final AppConstantsUseCase useCase) {
        this.useCase = useCase;
    }

    final AppConstantsUseCase useCase;
}
