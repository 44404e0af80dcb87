/*
 * Provides one static null check that observables use as a filter, so only present values pass on.
 * The class can't be instantiated.
 */
package com.meldelia.levelup.ui.layout;

import android.support.annotation.Nullable;

/**
 * A filter for observables of values that may be missing: it lets only the values through that
 * are there.
 */
public final class ResponseMapper {

    private ResponseMapper() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param value a value.
     * @param <T>   the type of the value.
     * @return true if the value is not null.
     */
    public static <T> Boolean map(@Nullable final T value) {
        // The result is boxed but never null: true for any present value, false for null.
        return null != value;
    }
}
