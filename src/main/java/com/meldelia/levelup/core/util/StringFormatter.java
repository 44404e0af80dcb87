/*
 * Wraps String.format with a fixed US locale so that machine-read strings come out the same on
 * every device.
 */
package com.meldelia.levelup.core.util;

import android.support.annotation.NonNull;

import java.util.Locale;

/**
 * Formats strings that are not shown to the user (API paths, log and exception messages) the same
 * way on every device.
 */
public final class StringFormatter {

    /**
     * Static methods only.
     */
    private StringFormatter() {
    }

    /**
     * Formats with {@link Locale#US}, so numbers keep ASCII digits and a period whatever the
     * device's locale.
     *
     * @param format the {@link java.util.Formatter} format string.
     * @param args the arguments the format refers to.
     * @return the formatted string.
     * @throws java.util.IllegalFormatException if the format and the arguments don't match.
     */
    @NonNull
    public static String format(@NonNull final String format, final Object... args) {
        // "%.2f" with 1.5 gives "1.50" even where the device locale would write "1,50"; format
        // errors from String.format pass through unchanged.
        return String.format(Locale.US, format, args);
    }
}
