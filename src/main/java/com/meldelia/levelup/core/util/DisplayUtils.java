/*
 * Reads the display density, capped by the caller.
 */
package com.meldelia.levelup.core.util;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Facts about the device's display.
 */
public final class DisplayUtils {

    /**
     * Static methods only.
     */
    private DisplayUtils() {
    }

    /**
     * @param context a context, for the display metrics.
     * @param maximum the largest density to give.
     * @return the display's logical density (1.0 for 160 dpi, 2.0 for 320 dpi, ...), at most
     * {@code maximum}.
     */
    public static float getDensity(@NonNull final Context context, final float maximum) {
        // Takes the smaller of the metrics' density and the cap: a 3.0 display with a maximum of
        // 2.0 gets 2.0, and a 1.5 display gets 1.5.
        return Math.min(context.getResources().getDisplayMetrics().density, maximum);
    }
}
