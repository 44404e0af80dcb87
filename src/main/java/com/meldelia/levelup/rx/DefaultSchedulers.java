package com.meldelia.levelup.rx;

import g.i_2;

/**
 * Default implementation of Schedulers, the one SchedulersProvider hands out.
 */
public final class DefaultSchedulers implements Schedulers {
    /**
     * Get the {@link i_2 Scheduler} to use for interacting with the
     * main thread.
     *
     * @return a {@link i_2 Scheduler}.
     */
    @Override
    public i_2 mainThread() {
        return g.a.b.a_2.a();
    }

    /**
     * Get the {@link i_2 Scheduler} to use for interacting with heavy
     * background work (e.g., disk I/O, event processing, etc.).
     *
     * @return a {@link i_2 Scheduler}.
     */
    @Override
    public i_2 io() {
        return g.h.a_2.c();
    }

    /**
     * Get a new {@link i_2 Scheduler} to run operations.
     *
     * @return a {@link i_2 Scheduler}.
     */
    @Override
    public i_2 newThread() {
        return g.h.a_2.b();
    }

    /**
     * Get the {@link i_2 Scheduler} to use for computation operations.
     *
     * @return a {@link i_2 Scheduler}.
     */
    @Override
    public i_2 computation() {
        // Returns the same scheduler as newThread(), so computation and new-thread work share
        // g.h.a_2.b().
        return g.h.a_2.b();
    }
}
