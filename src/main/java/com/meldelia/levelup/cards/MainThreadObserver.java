/*
 * Rx transformer that subscribes to the upstream on the io scheduler and delivers its events on
 * the Android main thread. UseCase composes it onto each observable it creates.
 */
package com.meldelia.levelup.cards;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

final class MainThreadObserver<T> implements rx.Observable.Transformer {

    @Override
    public final Object call(final Object o) {
        return ((Observable)o)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    MainThreadObserver(final UseCase useCase) {
        this.useCase = useCase;
    }

    final UseCase useCase;
}
