/*
 * Builds a one-line label for a location. It joins the name and street address with a string
 * resource, or falls back to whichever of the two is present.
 */
package com.meldelia.levelup.ui.layout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;

/**
 * Formats a location as one line of text: its name and street address.
 */
public final class LocationFormatter {

    private LocationFormatter() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param location the location.
     * @param context  the context.
     * @return the location's name and street address; only the one that is there if the other
     * is missing.
     */
    @NonNull
    public static String format(@NonNull final Location location,
            @NonNull final Context context) {
        final String name = location.getName();
        final String streetAddress = location.getStreetAddress();

        // Street address missing: the name stands alone. With both missing, the result is an empty
        // string, never null.
        if (null == streetAddress) {
            return null == name ? "" : name;
        }

        // Name missing but street address present: the address is returned unformatted.
        if (null == name) {
            return streetAddress;
        }

        // With both parts present, the resource format sets their order and separator, so each
        // translation can arrange them in its own way.
        return context.getString(R.string.levelup_location_name_and_address_format, name,
                streetAddress);
    }
}
