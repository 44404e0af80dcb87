/*
 * Hands out ints from one process-wide AtomicInteger. Every public method ends in generateId, so
 * all of them draw from the same sequence. MapTarget takes its request codes from here when its
 * constants are created.
 */
package com.meldelia.levelup.ui.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids that are unique within the process, for loaders and activity request codes.
 *
 * The ids count up from 1.
 */
public final class IdGenerator {

    /**
     * The last id handed out.
     */
    private static final AtomicInteger LAST_ID = new AtomicInteger(0);

    private IdGenerator() {
        throw new UnsupportedOperationException();
    }

    /**
     * @return an id that no earlier call in this process returned.
     */
    public static int generateId() {
        // incrementAndGet is atomic, so two threads never receive the same id. The first call
        // returns 1.
        return LAST_ID.incrementAndGet();
    }

    /**
     * Same as {@link #generateId()}.
     */
    public static int generate() {
        return generateId();
    }

    /**
     * Same as {@link #generateId()}.
     */
    public static int next() {
        return generateId();
    }

    /**
     * Same as {@link #generateId()}.
     */
    public static int nextId() {
        return generateId();
    }

    /**
     * Same as {@link #generateId()}.
     */
    public static int newId() {
        return generateId();
    }
}
