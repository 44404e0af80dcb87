/*
 * Builds the URIs of map intents. Coordinates always go through formatCoordinates.
 * createLocationUri makes a geo URI with an optional pin label, and buildMapUri calls it with no
 * label. directionsUri makes a navigation URI whose travel mode comes from MapsConfig.
 */
package com.meldelia.levelup.ui.util;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

/**
 * Builds the URIs of {@code ACTION_VIEW} intents that show a place in a maps app or ask it for
 * directions to the place.
 */
public final class MapIntents {

    private MapIntents() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param latitude  the latitude of the place.
     * @param longitude the longitude of the place.
     * @return a geo URI that shows the place.
     */
    @NonNull
    public static Uri buildMapUri(final double latitude, final double longitude) {
        return createLocationUri(latitude, longitude, null);
    }

    /**
     * @param latitude  the latitude of the place.
     * @param longitude the longitude of the place.
     * @param label     the label of the place's pin, or null for none.
     * @return a geo URI that shows the place with a pin.
     */
    @NonNull
    public static Uri createLocationUri(final double latitude, final double longitude,
            @Nullable final String label) {
        // The same formatted coordinates serve as both the geo point and the search query, so the
        // maps app centers on the point and drops a pin there.
        final String coordinates = formatCoordinates(latitude, longitude);
        String query = coordinates;

        if (null != label) {
            // The label goes in parentheses after the coordinates, which is the geo URI way of
            // naming the pin.
            query = coordinates + "(" + label + ")";
        }

        // Commas and parentheses stay unescaped so the query keeps its shape. For 42.5, -71.1 and
        // label "Cafe" the result is geo:42.500000,-71.100000?q=42.500000,-71.100000(Cafe). Spaces
        // or other characters in the label are percent-encoded.
        return Uri.parse("geo:" + coordinates + "?q=" + Uri.encode(query, ",()"));
    }

    /**
     * @param latitude   the latitude of the destination.
     * @param longitude  the longitude of the destination.
     * @param mapsConfig the app's map settings.
     * @return a navigation URI for directions to the destination.
     */
    @NonNull
    public static Uri directionsUri(final double latitude, final double longitude,
            @NonNull final MapsConfig mapsConfig) {
        // The mode is encoded because it comes from a resource and is appended as a query value.
        return Uri.parse("google.navigation:q=" + formatCoordinates(latitude, longitude)
                + "&mode=" + Uri.encode(mapsConfig.directionsMode));
    }

    @NonNull
    private static String formatCoordinates(final double latitude, final double longitude) {
        // Locale.US forces a dot as the decimal separator whatever the device locale; %f writes
        // six decimals.
        return String.format(Locale.US, "%f,%f", latitude, longitude);
    }
}
