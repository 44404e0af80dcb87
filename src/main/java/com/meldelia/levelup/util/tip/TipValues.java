/*
 * Picks one of two integer-array resources by a boolean resource and returns that array's
 * contents; no sorting or filtering is done here.
 */
package com.meldelia.levelup.util.tip;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.ui.R;

/**
 * The preset tip values: percentages when percent tipping is enabled, cents otherwise.
 */
public final class TipValues {

    private TipValues() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param context the context to read the resources with.
     * @return the preset tip values, in ascending order as the resources list them.
     */
    @NonNull
    public static int[] getTipValues(@NonNull final Context context) {
        // The flag and the array are read from resources on every call; nothing is cached.
        if (context.getResources().getBoolean(R.bool.levelup_is_percent_tipping_enabled)) {
            return context.getResources().getIntArray(R.array.levelup_tip_percentages);
        }
        return context.getResources().getIntArray(R.array.levelup_tip_dollars);
    }
}
