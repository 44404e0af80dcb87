package com.meldelia.levelup.rx;

import android.support.v4.a.Loader;

import io.b.j_2;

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
        <T> g.f_2<T> toObservableV1(final Loader<T> loader);

        <T> j_2<T> toObservable(final Loader<T> loader);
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
        public <T> g.f_2<T> toObservableV1(final Loader<T> loader) {
            // Each call wraps the loader in a new LoaderObservable, so separate calls never share
            // subscriber fields.
            return new LoaderObservable<>(loader).asObservableV1();
        }

        @Override
        public <T> j_2<T> toObservable(final Loader<T> loader) {
            return new LoaderObservable<>(loader).asObservable();
        }
    }

    /**
     * Create an {@link g.f_2} from a {@link Loader}.
     */
    public static <T> g.f_2<T> toObservableV1(final Loader<T> loader) {
        // Goes through the current factory so the conversion can be substituted as a whole.
        return factory.toObservableV1(loader);
    }

    /**
     * Create an {@link j_2} from a {@link Loader}.
     */
    public static <T> j_2<T> toObservable(final Loader<T> loader) {
        return factory.toObservable(loader);
    }
}
