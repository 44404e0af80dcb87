package com.meldelia.levelup.rx;

import android.support.v4.a.Loader;

import g.d.a.am;
import g.d.a.au;
import g.d.a.y;
import g.l;

import io.b.f.e.e.v;
import io.b.f.e.e.w;
import io.b.j_2;
import io.b.k_2;
import io.b.l_2;

/**
 * Bridges a {@link Loader} to observables.
 *
 * @param <T> the {@link Loader} result type.
 */
public final class LoaderObservable<T> {

    /**
     * Forwards loader results to the bound subscriber.
     */
    private final Loader.b_2<T> listener = new Loader.b_2<T>() {
        @Override
        public final void c(final T t) {
            // Non-null results go to subscriber when it is bound; otherwise, including null
            // results, they go to v1Subscriber if bound, and are dropped if neither is.
            if (subscriber != null && t != null) {
                subscriber.a(t);
            } else if (v1Subscriber != null) {
                v1Subscriber.a(t);
            }
        }
    };

    /**
     * The {@link Loader} we work with.
     */
    private final Loader<T> loader;

    /* package */ l<? super T> v1Subscriber;

    /* package */ k_2<? super T> subscriber;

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
    public g.f_2<T> asObservableV1() {
        final LoaderObservable<T> self = this;

        final g.f_2<T> v1Observable = g.f_2.a((g.f_2.a_2<T>) self::bindV1Subscriber);
        final g.c.a_2 cancelAction = self::cancel;

        // Cancel the loader when unsubscribed, and share one replayed subscription.
        final g.e.b_2 connectable = au.e(v1Observable.a(new am(cancelAction)));

        // Bind to the main thread.
        return g.e.b_2.b(new y(connectable)).b(g.a.b.a_2.a());
    }

    public j_2<T> asObservable() {
        final LoaderObservable<T> self = this;

        // Create the observable, the subscribe step starts the loader.
        final j_2<T> observable = j_2.a((l_2<T>) self::bindSubscriber);

        // Cancel the loader when disposed.
        final io.b.e.a_2 cancelAction = self::cancel;
        final io.b.e.d_2 onSubscribe = io.b.f.b.a_2.b();
        io.b.f.b.b_2.a(onSubscribe, "onSubscribe is null");
        io.b.f.b.b_2.a(cancelAction, "onDispose is null");
        final j_2 withCancel = io.b.j.a_2.a(new io.b.f.e.e.f_2(observable, onSubscribe, cancelAction));

        // Share a single connection among subscribers.
        io.b.f.b.b_2.a(1, "bufferSize");
        final io.b.g.a_2 connectable = w.b(withCancel);

        // We want this to operate on the main thread.
        return io.b.j.a_2.a(new v(connectable)).a(io.b.a.b.a_2.a());
    }

    /**
     * Bind the V1 subscriber and begin the loader.
     *
     * @param v1Subscriber the v1 subscriber.
     */
    private void bindV1Subscriber(final l<? super T> v1Subscriber) {
        // Stored before the loader starts so that a result delivered straight away already reaches
        // this subscriber.
        this.v1Subscriber = v1Subscriber;

        // Register for results and start loading.
        loader.a(0, listener);
        loader.k();
    }

    /**
     * Bind the subscriber and begin the loader.
     *
     * @param subscriber the subscriber.
     */
    private void bindSubscriber(final k_2<? super T> subscriber) {
        // Stored before the loader starts so that a result delivered straight away already reaches
        // this subscriber.
        this.subscriber = subscriber;

        // Register for results and start loading.
        loader.a(0, listener);
        loader.k();
    }

    /**
     * Cancel the underlying {@link Loader}.
     */
    private void cancel() {
        loader.n();
        loader.r_2 = true;
        loader.o();

        // Clear references.
        loader.a(listener);

        // With both fields cleared, any result that still reaches the listener is dropped.
        v1Subscriber = null;
        subscriber = null;
    }
}
