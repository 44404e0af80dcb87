package com.meldelia.levelup.cards;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Manages the state of an observable in regards to subscription and observation.
 *
 * @param <T> the result type being observed.
 */
public abstract class UseCase<T> implements Subscribable<T> {
    /**
     * Built on the first subscribe and reused by later subscriptions.
     */
    private Observable<T> observable;
    private Subscription subscription;

    protected abstract Observable<T> createObservable();

    /**
     * Begins the subscription to the observable that the UseCase represents.
     *
     * @param subscriber to subscribe to the observable and which will be notified of its events.
     */
    @Override
    public final void subscribe(final Subscriber<T> subscriber) {
        // Only one subscription at a time; call unsubscribe before subscribing again.
        if (subscription != null) {
            throw new IllegalStateException("Already subscribed to use case.");
        }

        // createObservable runs at most once per instance, so a resubscription reuses the same
        // chain.
        if (observable == null) {
            observable = createObservable()
                    .compose(new MainThreadObserver<T>(this));
        }

        subscription = observable.subscribe(subscriber);
    }

    /**
     * Indicate that the use case no longer wants to receive events from the subscribed observable.
     */
    @Override
    public final void unsubscribe() {
        // Does nothing when not subscribed; clearing the field allows a later subscribe.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
