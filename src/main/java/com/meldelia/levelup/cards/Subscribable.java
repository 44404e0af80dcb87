package com.meldelia.levelup.cards;

import rx.Subscriber;

/**
 * Behavior for subscribing and unsubscribing with a Subscriber for an observable.
 */
public interface Subscribable<T> {
    /**
     * UseCase throws if this is called again before unsubscribe.
     */
    void subscribe(Subscriber<T> subscriber);

    void unsubscribe();
}
