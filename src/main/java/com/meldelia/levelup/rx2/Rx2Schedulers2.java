package com.meldelia.levelup.rx2;

import io.reactivex.Scheduler;

/**
 * Supplies the io and main-thread schedulers so callers don't pick them directly.
 */
public interface Rx2Schedulers2 {

    /**
     * Get the {@link Scheduler} to use for interacting with heavy
     * background work (e.g., disk I/O, event processing, etc.).
     *
     * @return a {@link Scheduler}.
     */
    Scheduler io();

    /**
     * Get the {@link Scheduler} to use for interacting with the main thread.
     *
     * @return a {@link Scheduler}.
     */
    Scheduler mainThread();
}
