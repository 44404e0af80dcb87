/*
 * A single static pass-through to the RxJavaInterop library, converting RxJava 2 singles to RxJava
 * 1 without callers naming that library.
 */
package com.meldelia.levelup.util;

import io.reactivex.SingleSource;

import rx.Single;

/**
 * Converts RxJava 2 sources into their RxJava 1 forms.
 */
public final class RxInterop {

    private RxInterop() { }

    /**
     * Converts an RxJava 2 {@link SingleSource} into an RxJava 1 {@link Single}.
     *
     * @param source the RxJava 2 single.
     * @param <T> the value type.
     * @return the RxJava 1 single.
     */
    public static <T> Single<T> toV1Single(final SingleSource<T> source) {
        return hu.akarnokd.rxjava.interop.RxJavaInterop.toV1Single(source);
    }
}
