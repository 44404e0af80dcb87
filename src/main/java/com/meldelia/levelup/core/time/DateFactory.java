package com.meldelia.levelup.core.time;

/**
 * {@link com.meldelia.levelup.core.util.DateFactory} under its other name: {@code now()} is the
 * same method.
 */
public final class DateFactory extends com.meldelia.levelup.core.util.DateFactory {

    /**
     * Static methods only.
     */
    private DateFactory() {
    }
}
