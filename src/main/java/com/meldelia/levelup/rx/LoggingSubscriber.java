package com.meldelia.levelup.rx;

import g.l;

/**
 * A {@link l Subscriber} that reports errors to Crashlytics.
 *
 * @param <T> The type to subscribe.
 */
public class LoggingSubscriber<T>
        extends l<T> {
    @Override
    public void a(final Throwable throwable) {
        // Errors are forwarded only when io.a.a.a.c_2.c() returns true; otherwise they are dropped
        // silently.
        if (io.a.a.a.c_2.c()) {
            com.crashlytics.android.a_2.a(throwable);
        }
    }

    @Override
    public void a() { }

    @Override
    public void a(final T t) { }
}
