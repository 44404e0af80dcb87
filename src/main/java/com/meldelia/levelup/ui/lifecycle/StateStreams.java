/*
 * Static factories that wrap a view-state stream, either RxJava 2 or RxJava 1, in a StateStream.
 * StateStream's constructor is package-private, so code outside the package builds one through
 * these.
 */
package com.meldelia.levelup.ui.lifecycle;

import android.support.annotation.NonNull;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.Observable;

/**
 * Creates {@link StateStream}s from view state streams.
 */
public final class StateStreams {

    private StateStreams() {
    }

    /**
     * @param viewStates the view states.
     * @param <T> the view state.
     * @return the view states as a {@link StateStream}.
     */
    @NonNull
    public static <T> StateStream<T> create(@NonNull final Observable<T> viewStates) {
        // Nothing is subscribed here; that waits until the first observer becomes active.
        return new StateStream<>(viewStates);
    }

    /**
     * @param viewStates the view states, as an RxJava 1 stream.
     * @param <T> the view state.
     * @return the view states as a {@link StateStream}.
     */
    @NonNull
    public static <T> StateStream<T> create(@NonNull final rx.Observable<T> viewStates) {
        // The RxJava 1 stream is first converted to RxJava 2 through RxJavaInterop, so StateStream
        // only ever handles one stream type.
        return new StateStream<>(RxJavaInterop.toV2Observable(viewStates));
    }
}
