/*
 * Null-safe emptiness check and a separator join over any Iterable.
 */
package com.meldelia.levelup.core.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * String helpers.
 */
public final class StringUtils {

    /**
     * Static methods only.
     */
    private StringUtils() {
    }

    /**
     * @param text the text to check.
     * @return true if {@code text} is null or has no characters.
     */
    public static boolean isEmpty(@Nullable final CharSequence text) {
        // The null check comes first, so length() is never called on null; a string of spaces has
        // a length and is not empty.
        return null == text || 0 == text.length();
    }

    /**
     * Joins the string forms of {@code parts}, in their iteration order, with {@code separator}
     * between each two. For example ", " and ["Cheese", "Bacon"] give "Cheese, Bacon"; no parts
     * give "".
     *
     * @param separator the text put between two parts.
     * @param parts the parts to join.
     * @return the joined string.
     */
    @NonNull
    public static String join(@NonNull final CharSequence separator,
            @NonNull final Iterable<?> parts) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (final Object part : parts) {
            // The flag puts the separator before every part but the first, so none trails the
            // result, and a single part comes back as itself.
            if (!first) {
                builder.append(separator);
            }
            // StringBuilder.append(Object) writes a null part as "null" and any other part through
            // its toString.
            builder.append(part);
            first = false;
        }
        return builder.toString();
    }
}
