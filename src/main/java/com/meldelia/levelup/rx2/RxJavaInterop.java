package com.meldelia.levelup.rx2;

import b.a.a.a.d_2;

import kotlin.jvm.internal.Intrinsics;

import g.f_2;

import io.b.j_2;
import io.b.m;
import io.b.q;

/**
 * Provide helpers for converting RxJava 2 types into RxJava v1 types.
 */
public final class RxJavaInterop {

    /**
     * Thin-wrapper around {@link d_2#a}, buffering items. But for Kotlin.
     */
    public static f_2 toV1Observable(final m receiver) {
        // Always BUFFER, so items are kept rather than dropped when the v1 consumer falls behind.
        final io.b.a_2 strategy = io.b.a_2.BUFFER;
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(strategy, "strategy");
        f_2 observable = d_2.a(receiver, strategy);
        Intrinsics.checkExpressionValueIsNotNull(observable, "RxJavaInterop.toV1Observable(this, strategy)");
        return observable;
    }

    /**
     * Converts an RxJava 2 {@link io.b.d_2} into an RxJava 1 {@link g.b_2}. But for Kotlin.
     */
    public static final g.b_2 toV1Completable(final io.b.d_2 receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        io.b.f.b.b_2.a(receiver, "source is null");

        g.b_2 completable = g.b_2.a(new b.a.a.a.a_2(receiver));
        Intrinsics.checkExpressionValueIsNotNull(completable, "RxJavaInterop.toV1Completable(this)");
        return completable;
    }

    /**
     * Converts a {@link q} into an RxJava 1 {@link f_2} through its observable form. But for Kotlin.
     */
    public static final <T> f_2<T> toV1Single(final q<T> receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");

        // The q is first turned into its observable form, then converted with the same BUFFER
        // strategy as toV1Observable.
        j_2<T> observable = receiver.r_();
        Intrinsics.checkExpressionValueIsNotNull(observable, "toObservable()");

        return toV1Observable((m) observable);
    }
}
