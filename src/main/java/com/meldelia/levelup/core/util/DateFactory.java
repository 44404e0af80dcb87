/*
 * Hands out the current time as a new Date on each call. Nothing is cached, so two calls made a
 * moment apart give different values.
 */
package com.meldelia.levelup.core.util;

import android.support.annotation.NonNull;

import java.util.Date;

/**
 * Creates the {@link Date}s that stand for the current time.
 * {@link com.meldelia.levelup.core.time.DateFactory} is this class under its other name.
 */
public class DateFactory {

    /**
     * Static methods only; the {@code core.time} name extends this class.
     */
    protected DateFactory() {
    }

    /**
     * @return a new {@link Date} holding the current time, in milliseconds since the epoch.
     */
    @NonNull
    public static Date now() {
        // A new Date per call, so a caller that changes one never touches another caller's.
        return new Date();
    }
}
