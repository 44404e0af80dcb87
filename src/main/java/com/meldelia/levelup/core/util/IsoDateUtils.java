/*
 * Parses API date-times by handing the text to DateParser, so it reads exactly the forms
 * DateParser reads, date-only text included.
 */
package com.meldelia.levelup.core.util;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.util.Date;

/**
 * Reads the ISO 8601 date-times the API sends.
 */
public final class IsoDateUtils {

    /**
     * Static methods only.
     */
    private IsoDateUtils() {
    }

    /**
     * @param text an ISO 8601 date-time such as {@code "2014-07-02T17:18:30-04:00"}; one without
     * an offset is read in the device's time zone.
     * @return the date.
     * @throws ParseException if {@code text} is not ISO 8601.
     */
    @NonNull
    public static Date parseIsoDatetime(@NonNull final String text) throws ParseException {
        // Text without an offset is read in the device zone, looked up at call time.
        return DateParser.parse(text);
    }
}
