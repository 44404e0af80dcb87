/*
 * Adapts a Kotlin function to RxJava 2's onErrorReturn, so a Kotlin lambda can supply a fallback
 * value for each error of a Single.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

/**
 * Error handling for RxJava 2 {@link Single}s.
 */
public final class SingleErrorHandling {

    private SingleErrorHandling() {
    }

    /**
     * @return {@code source}, emitting {@code mapper}'s value for its error instead of failing.
     */
    public static <T> Single<T> onErrorReturn(final Single<T> source,
            final Function1<? super Throwable, ? extends T> mapper) {
        return source.onErrorReturn(new Function<Throwable, T>() {
            @Override
            public T apply(final Throwable throwable) {
                // The mapper receives the actual Throwable, whereas SingleResults gives one fixed
                // item for every error.
                return mapper.invoke(throwable);
            }
        });
    }
}
