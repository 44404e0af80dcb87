/*
 * Formats distances with a string resource chosen by unit. formatDistance converts meters with
 * DistanceUtils.convert and then fills the unit's format. format does the same in the app's fixed
 * unit. formatHeaderDistance fills the format with a number that is already converted. getFormat
 * is the one place that picks the resource for a unit.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.util.DistanceUtils;
import com.meldelia.levelup.core.util.DistanceUtils.DistanceUnit;
import com.meldelia.levelup.ui.R;

/**
 * Formats the distance to a location for display ("1.2 mi").
 */
public final class DistanceFormatter {

    private DistanceFormatter() {
        throw new UnsupportedOperationException();
    }

    /**
     * @return the unit that the app shows distances in.
     */
    @NonNull
    public static DistanceUnit getDistanceUnits() {
        // Always MILE; no setting or locale is consulted, so format never shows kilometers.
        return DistanceUnit.MILE;
    }

    /**
     * @param resources the resources.
     * @param meters    the distance in meters.
     * @param unit      the unit to show the distance in.
     * @return the distance in the unit, with one decimal and the unit's abbreviation.
     */
    @NonNull
    public static String formatDistance(@NonNull final Resources resources, final float meters,
            @NonNull final DistanceUnit unit) {
        // The format resource receives the converted number as its argument, so the resource
        // decides the decimals and the abbreviation.
        return resources.getString(getFormat(unit), DistanceUtils.convert(meters, unit));
    }

    /**
     * @param context the context.
     * @param meters  the distance in meters.
     * @return the distance in the app's unit ({@link #getDistanceUnits()}).
     */
    @NonNull
    public static String format(@NonNull final Context context, final float meters) {
        return formatDistance(context.getResources(), meters, getDistanceUnits());
    }

    /**
     * @param resources the resources.
     * @param distance  the distance, already in the unit.
     * @param unit      the unit of the distance.
     * @return the distance with one decimal and the unit's abbreviation, for a list header.
     */
    @NonNull
    public static String formatHeaderDistance(@NonNull final Resources resources,
            @NonNull final Float distance, @NonNull final DistanceUnit unit) {
        // No conversion happens here. Passing meters would show the raw number with a mile or
        // kilometer label.
        return resources.getString(getFormat(unit), distance);
    }

    private static int getFormat(@NonNull final DistanceUnit unit) {
        // Every unit other than MILE gets the kilometers format.
        if (DistanceUnit.MILE == unit) {
            return R.string.levelup_distance_miles_format;
        }

        return R.string.levelup_distance_kilometers_format;
    }
}
