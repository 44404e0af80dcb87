/*
 * Builds "day at time" text by comparing the date's calendar day with the current day and the next
 * one, in the default time zone and locale. The day part comes from string resources for today or
 * tomorrow, or from a resource date pattern for any other day. The time part is always the
 * locale's short time format.
 */
package com.meldelia.levelup.ui.util;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.meldelia.levelup.ui.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a date and time relative to today: "Today at 5:30 PM", "Tomorrow at 9:00 AM", or the
 * date for other days ("Friday, June 5 at 12:15 PM").
 */
public final class RelativeDateFormatter {

    private RelativeDateFormatter() {
        throw new UnsupportedOperationException();
    }

    /**
     * Same as {@link #format(Resources, Date, boolean)} with the text capitalized.
     */
    @NonNull
    public static String format(@NonNull final Resources resources, @NonNull final Date date) {
        return format(resources, date, true);
    }

    /**
     * @param resources   the resources to read the words from.
     * @param date        the date and time to format.
     * @param capitalized true for text that starts a sentence ("Today at ..."), false for text
     *                    in the middle of one ("today at ...").
     * @return the date and time as text.
     */
    @NonNull
    public static String format(@NonNull final Resources resources, @NonNull final Date date,
            final boolean capitalized) {
        final Calendar today = Calendar.getInstance();
        final Calendar day = Calendar.getInstance();
        day.setTime(date);

        final String dayText;

        if (isSameDay(today, day)) {
            dayText = resources.getString(capitalized ? R.string.levelup_relative_date_today
                    : R.string.levelup_relative_date_today_lowercase);
        } else {
            // The today calendar is moved forward one day and reused as tomorrow; Calendar rolls
            // over the year, so on December 31 a date on January 1 of the next year still counts
            // as tomorrow.
            today.add(Calendar.DAY_OF_YEAR, 1);

            if (isSameDay(today, day)) {
                dayText = resources.getString(capitalized ? R.string.levelup_relative_date_tomorrow
                        : R.string.levelup_relative_date_tomorrow_lowercase);
            } else {
                // Yesterday and every other earlier or later day land here, formatted with the
                // resource pattern in the default locale.
                dayText = new SimpleDateFormat(
                        resources.getString(R.string.levelup_relative_date_day_pattern),
                        Locale.getDefault()).format(date);
            }
        }

        final String timeText = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);

        return resources.getString(R.string.levelup_relative_date_format, dayText, timeText);
    }

    /**
     * Comparing year and day of year, not milliseconds, treats 00:05 and 23:55 of one date as the
     * same day; each calendar uses its own time zone, which is the default for both here.
     */
    private static boolean isSameDay(@NonNull final Calendar first,
            @NonNull final Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
