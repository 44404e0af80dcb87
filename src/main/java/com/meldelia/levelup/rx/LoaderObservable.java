package com.meldelia.levelup.rx;

import android.support.v4.content.Loader;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Bridges a {@link Loader} to observables.
 *
 * @param <T> the {@link Loader} result type.
 */
public final class LoaderObservable<T> {

    /**
     * Forwards loader results to the bound subscriber.
     */
    private final Loader.OnLoadCompleteListener<T> listener = new Loader.OnLoadCompleteListener<T>() {
        @Override
        public final void onLoadComplete(final Loader<T> source, final T t) {
            // Non-null results go to subscriber when it is bound; otherwise, including null
            // results, they go to v1Subscriber if bound, and are dropped if neither is.
            if (subscriber != null && t != null) {
                subscriber.onNext(t);
            } else if (v1Subscriber != null) {
                v1Subscriber.onNext(t);
            }
        }
    };

    /**
     * The {@link Loader} we work with.
     */
    private final Loader<T> loader;

    /* package */ Subscriber<? super T> v1Subscriber;

    /* package */ ObservableEmitter<? super T> subscriber;

    /**
     * Create a new instance of {@link LoaderObservable} from a content loader.
     *
     * @param loader the loader to observe.
     */
    public LoaderObservable(final Loader<T> loader) {
        this.loader = loader;
    }

    /**
     * Subscribing binds the subscriber and starts the loader, unsubscribing cancels it, and
     * results arrive on the main thread.
     */
    public rx.Observable<T> asObservableV1() {
        final LoaderObservable<T> self = this;

        final rx.Observable<T> v1Observable = rx.Observable.create((rx.Observable.OnSubscribe<T>) self::bindV1Subscriber);
        final rx.functions.Action0 cancelAction = self::cancel;

        // Cancel the loader when unsubscribed, and share one replayed subscription.
        final rx.observables.ConnectableObservable<T> connectable = v1Observable.doOnUnsubscribe(cancelAction).replay(1);

        // Bind to the main thread.
        return connectable.refCount().subscribeOn(AndroidSchedulers.mainThread());
    }

    public Observable<T> asObservable() {
        final LoaderObservable<T> self = this;

        // Create the observable, the subscribe step starts the loader.
        final Observable<T> observable = Observable.create((ObservableOnSubscribe<T>) self::bindSubscriber);

        // Cancel the loader when disposed.
        final io.reactivex.functions.Action cancelAction = self::cancel;
        final Observable<T> withCancel = observable.doOnDispose(cancelAction);

        // Share a single connection among subscribers.
        final io.reactivex.observables.ConnectableObservable<T> connectable = withCancel.replay(1);

        // We want this to operate on the main thread.
        return connectable.refCount().subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Bind the V1 subscriber and begin the loader.
     *
     * @param v1Subscriber the v1 subscriber.
     */
    private void bindV1Subscriber(final Subscriber<? super T> v1Subscriber) {
        // Stored before the loader starts so that a result delivered straight away already reaches
        // this subscriber.
        this.v1Subscriber = v1Subscriber;

        // Register for results and start loading.
        loader.registerListener(0, listener);
        loader.startLoading();
    }

    /**
     * Bind the subscriber and begin the loader.
     *
     * @param subscriber the subscriber.
     */
    private void bindSubscriber(final ObservableEmitter<T> subscriber) {
        // Stored before the loader starts so that a result delivered straight away already reaches
        // this subscriber.
        this.subscriber = subscriber;

        // Register for results and start loading.
        loader.registerListener(0, listener);
        loader.startLoading();
    }

    /**
     * Cancel the underlying {@link Loader}.
     */
    private void cancel() {
        loader.cancelLoad();
        loader.abandon();

        // Clear references.
        loader.unregisterListener(listener);

        // With both fields cleared, any result that still reaches the listener is dropped.
        v1Subscriber = null;
        subscriber = null;
    }
}
