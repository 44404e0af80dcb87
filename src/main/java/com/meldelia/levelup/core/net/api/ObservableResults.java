/*
 * Utility that turns a failing RxJava 1 Observable into one that ends normally with a fallback
 * value chosen by the caller, so subscribers need no error handler.
 */
package com.meldelia.levelup.core.net.api;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps the outcome of an RxJava 1 {@link Observable} to a result.
 */
public final class ObservableResults {

    private ObservableResults() {
    }

    /**
     * @return {@code source}, emitting {@code failure} and completing instead of an error.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable<T> mapResult(final Observable<? extends T> source,
            final T failure) {
        // The cast only widens the emitted type. Every error, whatever its class, yields the same
        // failure value and then completion.
        return ((Observable<T>) source).onErrorReturn(new Func1<Throwable, T>() {
            @Override
            public T call(final Throwable throwable) {
                return failure;
            }
        });
    }
}
