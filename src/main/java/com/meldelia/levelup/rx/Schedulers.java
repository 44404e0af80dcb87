package com.meldelia.levelup.rx;

import rx.Scheduler;

/**
 * Provide access to different {@link Scheduler Schedulers}.
 */
public interface Schedulers {

    /**
     * Get the {@link Scheduler} to use for interacting with the
     * main thread.
     *
     * @return a {@link Scheduler}.
     */
    Scheduler mainThread();

    /**
     * Get the {@link Scheduler} to use for interacting with heavy
     * background work (e.g., disk I/O, event processing, etc.).
     *
     * @return a {@link Scheduler}.
     */
    Scheduler io();

    /**
     * Get a new {@link Scheduler} to run operations.
     *
     * @return a {@link Scheduler}.
     */
    Scheduler newThread();

    /**
     * Get the {@link Scheduler} to use for computation operations.
     *
     * @return a {@link Scheduler}.
     */
    Scheduler computation();
}
