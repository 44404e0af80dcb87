/*
 * Adapts an RxJava 2 Observable of view states to LiveData. The source is subscribed once, at the
 * first activation, and is never disposed here, so it keeps running while no observer is active.
 * LiveData keeps the latest state and hands it to each observer that becomes active.
 */
package com.meldelia.levelup.ui.lifecycle;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The view states of a view model as {@link LiveData}: the source stream is subscribed when the
 * first observer becomes active and stays subscribed, so its state carries over while observers
 * come and go; the latest state is replayed to each new observer.
 *
 * @param <T> the view state.
 */
public final class StateStream<T> extends LiveData<T> {

    @NonNull
    private final Observable<T> source;

    /**
     * Null until the first activation. Once set, it stops later activations from subscribing
     * again.
     */
    private Disposable subscription;

    /**
     * @param source the view states.
     */
    /* package */ StateStream(@NonNull final Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void onActive() {
        if (subscription == null) {
            subscription = source.subscribe(new Consumer<T>() {
                @Override
                public void accept(final T state) {
                    // postValue hands each state over to the main thread, so the source may emit
                    // on any thread. If several states are posted before the main thread runs,
                    // only the last one is kept.
                    postValue(state);
                }
            });
        }
    }
}
