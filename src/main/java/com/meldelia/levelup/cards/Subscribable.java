package com.meldelia.levelup.cards;

import rx.SingleSubscriber;

/**
 * Behavior for subscribing and unsubscribing with a SingleSubscriber for a Single observable.
 */
public interface Subscribable<T> {
    /**
     * UseCase throws if this is called again before unsubscribe.
     */
    void subscribe(SingleSubscriber<T> subscriber);

    void unsubscribe();
}
