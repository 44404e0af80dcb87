package com.meldelia.levelup.rx2;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;

import io.reactivex.ObservableSource;
import io.reactivex.Single;

/**
 * Provide helpers for converting RxJava 2 types into RxJava v1 types.
 */
public final class RxJavaInterop {

    /**
     * Thin-wrapper around {@link hu.akarnokd.rxjava.interop.RxJavaInterop#toV1Observable(ObservableSource, io.reactivex.BackpressureStrategy)}, buffering items. But for Kotlin.
     */
    public static <T> Observable<T> toV1Observable(final ObservableSource<T> receiver) {
        // Always BUFFER, so items are kept rather than dropped when the v1 consumer falls behind.
        final io.reactivex.BackpressureStrategy strategy = io.reactivex.BackpressureStrategy.BUFFER;
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(strategy, "strategy");
        Observable<T> observable = hu.akarnokd.rxjava.interop.RxJavaInterop.toV1Observable(receiver, strategy);
        Intrinsics.checkExpressionValueIsNotNull(observable, "RxJavaInterop.toV1Observable(this, strategy)");
        return observable;
    }

    /**
     * Converts an RxJava 2 {@link io.reactivex.CompletableSource} into an RxJava 1 {@link rx.Completable}. But for Kotlin.
     */
    public static final rx.Completable toV1Completable(final io.reactivex.CompletableSource receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        rx.Completable completable = hu.akarnokd.rxjava.interop.RxJavaInterop.toV1Completable(receiver);
        Intrinsics.checkExpressionValueIsNotNull(completable, "RxJavaInterop.toV1Completable(this)");
        return completable;
    }

    /**
     * Converts a {@link Single} into an RxJava 1 {@link Observable} through its observable form. But for Kotlin.
     */
    public static final <T> Observable<T> toV1Single(final Single<T> receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");

        // The Single is first turned into its observable form, then converted with the same BUFFER
        // strategy as toV1Observable.
        io.reactivex.Observable<T> observable = receiver.toObservable();
        Intrinsics.checkExpressionValueIsNotNull(observable, "toObservable()");

        return toV1Observable(observable);
    }
}
