package com.meldelia.levelup.rx;

import rx.Subscriber;

/**
 * A {@link Subscriber} that reports errors to Crashlytics.
 *
 * @param <T> The type to subscribe.
 */
public class LoggingSubscriber<T>
        extends Subscriber<T> {
    @Override
    public void onError(final Throwable throwable) {
        // Errors are forwarded only when Fabric is initialized; otherwise they are dropped
        // silently.
        if (io.fabric.sdk.android.Fabric.isInitialized()) {
            com.crashlytics.android.Crashlytics.logException(throwable);
        }
    }

    @Override
    public void onCompleted() { }

    @Override
    public void onNext(final T t) { }
}
