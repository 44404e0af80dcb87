package com.meldelia.levelup.rx;

/**
 * Provide access to a {@link Schedulers} instance from the global scope.
 */
public final class SchedulersProvider {

    /**
     * The {@link Schedulers} instance.
     */
    private static Schedulers schedulers = new DefaultSchedulers();

    /**
     * Get a {@link Schedulers} instance.
     *
     * @return a {@link Schedulers} instance.
     */
    public static Schedulers getSchedulers() {
        // Always the DefaultSchedulers instance, since nothing in this class reassigns the field.
        return schedulers;
    }
}
