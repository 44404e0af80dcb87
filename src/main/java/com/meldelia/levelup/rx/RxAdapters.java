package com.meldelia.levelup.rx;

import android.support.v4.content.Loader;

import io.reactivex.Observable;

/**
 * Provides factories for RxJava interop.
 */
public final class RxAdapters {
    /**
     * Volatile so that any reassignment is seen by every thread calling the static methods below.
     */
    private static volatile Factory factory = new DefaultFactory();

    /**
     * Creates observables from loaders.
     *
     * @see DefaultFactory
     */
    /* package */ interface Factory {
        <T> rx.Observable<T> toObservableV1(final Loader<T> loader);

        <T> Observable<T> toObservable(final Loader<T> loader);
    }

    /**
     * The "default" factory.
     */
    /* package */ static final class DefaultFactory implements Factory {

        /**
         * Prevent external initialization.
         */
        private DefaultFactory() { }

        @Override
        public <T> rx.Observable<T> toObservableV1(final Loader<T> loader) {
            // Each call wraps the loader in a new LoaderObservable, so separate calls never share
            // subscriber fields.
            return new LoaderObservable<>(loader).asObservableV1();
        }

        @Override
        public <T> Observable<T> toObservable(final Loader<T> loader) {
            return new LoaderObservable<>(loader).asObservable();
        }
    }

    /**
     * Create an {@link rx.Observable} from a {@link Loader}.
     */
    public static <T> rx.Observable<T> toObservableV1(final Loader<T> loader) {
        // Goes through the current factory so the conversion can be substituted as a whole.
        return factory.toObservableV1(loader);
    }

    /**
     * Create an {@link Observable} from a {@link Loader}.
     */
    public static <T> Observable<T> toObservable(final Loader<T> loader) {
        return factory.toObservable(loader);
    }
}
