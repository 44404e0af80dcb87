package com.meldelia.levelup.rx;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Default implementation of Schedulers, the one SchedulersProvider hands out.
 */
public final class DefaultSchedulers implements Schedulers {
    /**
     * Get the {@link Scheduler} to use for interacting with the
     * main thread.
     *
     * @return a {@link Scheduler}.
     */
    @Override
    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * Get the {@link Scheduler} to use for interacting with heavy
     * background work (e.g., disk I/O, event processing, etc.).
     *
     * @return a {@link Scheduler}.
     */
    @Override
    public Scheduler io() {
        return rx.schedulers.Schedulers.io();
    }

    /**
     * Get a new {@link Scheduler} to run operations.
     *
     * @return a {@link Scheduler}.
     */
    @Override
    public Scheduler newThread() {
        return rx.schedulers.Schedulers.newThread();
    }

    /**
     * Get the {@link Scheduler} to use for computation operations.
     *
     * @return a {@link Scheduler}.
     */
    @Override
    public Scheduler computation() {
        return rx.schedulers.Schedulers.computation();
    }
}
