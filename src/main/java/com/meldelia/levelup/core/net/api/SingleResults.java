/*
 * Replaces the error of an RxJava 2 Single with one fixed fallback item, so downstream sees a
 * success in its place.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;

/**
 * Maps the outcome of an RxJava 2 {@link Single} to a result.
 */
public final class SingleResults {

    private SingleResults() {
    }

    /**
     * @return {@code source}, emitting {@code failure} instead of an error.
     */
    @SuppressWarnings("unchecked")
    public static <T> Single<T> mapResult(final Single<? extends T> source, final T failure) {
        // The cast only widens the emitted type from a subtype of T to T.
        return ((Single<T>) source).onErrorReturnItem(failure);
    }
}
