package com.meldelia.levelup.core.model.factory.hours;

import com.meldelia.levelup.core.model.hours.TimeOfDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A helper class to parse date strings into {@link TimeOfDay} objects.
 */
public final class TimeOfDayParser {

    /**
     * SimpleDateFormat is not thread-safe, so one parser must not be shared across threads.
     */
    private final SimpleDateFormat mDateFormat;

    /**
     * Ctor.
     */
    public TimeOfDayParser() {
        // 24-hour pattern with seconds, so "09:30" fails while "09:30:00" parses. Locale.US keeps
        // parsing independent of the device locale.
        mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    }

    /**
     * Parses a date string into a {@link TimeOfDay} object.
     *
     * @param timeString the string to parse.
     * @return the parsed time of day.
     */
    public TimeOfDay parse(final String timeString) {
        final Date date;
        try {
            // parse(String) does not have to consume the whole string, so text after the seconds
            // is ignored. Any parse failure surfaces as IllegalArgumentException.
            date = mDateFormat.parse(timeString);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Failed to parse hour string: " + timeString);
        }

        return TimeOfDay.Companion.fromDate(date);
    }
}
