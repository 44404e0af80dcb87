package com.meldelia.levelup.rx;

import g.i_2;

/**
 * Provide access to different {@link i_2 Schedulers}.
 */
public interface Schedulers {

    /**
     * Get the {@link i_2 Scheduler} to use for interacting with the
     * main thread.
     *
     * @return a {@link i_2 Scheduler}.
     */
    i_2 mainThread();

    /**
     * Get the {@link i_2 Scheduler} to use for interacting with heavy
     * background work (e.g., disk I/O, event processing, etc.).
     *
     * @return a {@link i_2 Scheduler}.
     */
    i_2 io();

    /**
     * Get a new {@link i_2 Scheduler} to run operations.
     *
     * @return a {@link i_2 Scheduler}.
     */
    i_2 newThread();

    /**
     * Get the {@link i_2 Scheduler} to use for computation operations.
     *
     * @return a {@link i_2 Scheduler}.
     */
    i_2 computation();
}
