/*
 * Hands a context to CalligraphyContextWrapper.wrap, so layouts inflated through the returned
 * wrapper get Calligraphy's fonts.
 */
package com.meldelia.levelup.core.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Wraps an activity's base context for Calligraphy, which sets the fonts of the views that
 * layouts inflate.
 */
public final class CalligraphyWrapper {

    /**
     * Static methods only.
     */
    private CalligraphyWrapper() {
    }

    /**
     * @param base the context to wrap.
     * @return {@code base} wrapped in a {@link CalligraphyContextWrapper}.
     */
    @NonNull
    public static ContextWrapper wrap(@NonNull final Context base) {
        // The wrapper only takes effect where it becomes the context used for inflation, such as
        // an activity's base context.
        return CalligraphyContextWrapper.wrap(base);
    }
}
