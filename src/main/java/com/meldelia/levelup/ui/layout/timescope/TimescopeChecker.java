/*
 * Decides whether a time falls within any of a list of timescopes, and builds display texts for
 * them. isAvailable tries each timescope through isInTimescope, which checks the date range, then
 * the weekday range, then the time-of-day range. getTimescopeDescriptions skips windows that have
 * ended or lack times and formats the rest. All text goes through parse, which returns null for
 * missing or malformed input; a null part places no restriction. The calendars use the device's
 * default time zone, so every comparison happens in that zone.
 */
package com.meldelia.levelup.ui.layout.timescope;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.Timescope;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.text.FlexText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Checks the time windows ({@link Timescope}s) in which a menu item, category or group can be
 * ordered, and describes them.
 *
 * A timescope's parts are all optional: a date range ({@code yyyy-MM-dd}, both ends included),
 * a range of days of the week (English day names, which may wrap past Sunday) and a time of day
 * range ({@code HH:mm} or {@code HH:mm:ss}; the end is excluded, and a range whose end is before
 * its start goes past midnight). Something with no timescopes can always be ordered; otherwise
 * it can be ordered when any one of its timescopes holds.
 */
public final class TimescopeChecker {

    /**
     * The instance, for callers that use one.
     */
    public static final TimescopeChecker INSTANCE = new TimescopeChecker();

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one. dayIndex looks names up here,
     * and dayName adds the one back.
     */
    private static final String[] DAY_NAMES = {"sunday", "monday", "tuesday", "wednesday",
            "thursday", "friday", "saturday"};

    private TimescopeChecker() {
        // Use INSTANCE or the static methods.
    }

    /**
     * @param timescopes the time windows, or null for none.
     * @param time       the time to check.
     * @return true if there are no time windows or the time is in one of them.
     */
    public static boolean isAvailable(@Nullable final List<Timescope> timescopes,
            @NonNull final Date time) {
        // A missing or empty list means no restriction, so the time is always available.
        if (null == timescopes || timescopes.isEmpty()) {
            return true;
        }

        // One matching window is enough; the first match ends the loop.
        for (final Timescope timescope : timescopes) {
            if (isInTimescope(timescope, time)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param timescopes      the time windows, or null for none.
     * @param timeZoneDisplay the name of the time zone the times are in, shown after them (may
     *                        be empty).
     * @param currentTime     the current time: windows whose date range has ended are left out.
     * @return a text for each time window that has a time of day range.
     */
    @NonNull
    public static List<FlexText> getTimescopeDescriptions(
            @Nullable final List<Timescope> timescopes, @NonNull final String timeZoneDisplay,
            @NonNull final Date currentTime) {
        if (null == timescopes) {
            return Collections.emptyList();
        }

        final List<FlexText> descriptions = new ArrayList<>();

        for (final Timescope timescope : timescopes) {
            // Only the end date is checked here, so a window that hasn't started yet is still
            // described.
            final Date endDate = parse("yyyy-MM-dd", timescope.getEndDate());

            // Comparing day numbers counts the whole end day: a window ending today is still
            // described late tonight, and only one that ended before today is skipped.
            if (null != endDate && dayNumber(endDate) < dayNumber(currentTime)) {
                continue;
            }

            final Date startTime = parseTimeOfDay(timescope.getStartTime());
            final Date endTime = parseTimeOfDay(timescope.getEndTime());

            // A window is described only if both times parse; a window with only dates or days
            // produces no text.
            if (null == startTime || null == endTime) {
                continue;
            }

            // The short time style follows the device locale, for example 9:00 AM or 09:00. Start
            // and end are joined with an en dash.
            final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            final String times = timeFormat.format(startTime) + "–" + timeFormat.format(endTime);
            final int startDay = dayIndex(timescope.getStartDay());
            final int endDay = dayIndex(timescope.getEndDay());

            // If either day is missing or isn't a known English name, the window is described as
            // every day.
            if (startDay < 0 || endDay < 0) {
                descriptions.add(FlexText.Companion.ofResource(
                        R.string.levelup_timescope_every_day_format, times, timeZoneDisplay));
            } else {
                // Day names are shown in the device locale, even though they are read in English.
                descriptions.add(FlexText.Companion.ofResource(
                        R.string.levelup_timescope_days_format, dayName(startDay),
                        dayName(endDay), times, timeZoneDisplay));
            }
        }

        return descriptions;
    }

    private static boolean isInTimescope(@NonNull final Timescope timescope,
            @NonNull final Date time) {
        final Date startDate = parse("yyyy-MM-dd", timescope.getStartDate());
        final Date endDate = parse("yyyy-MM-dd", timescope.getEndDate());
        // day is a year*1000 + day-of-year key, so comparing keys compares calendar days and
        // ignores the time of day.
        final int day = dayNumber(time);

        // Both date ends are inclusive: a window that starts and ends on the same date holds for
        // that whole day.
        if ((null != startDate && day < dayNumber(startDate))
                || (null != endDate && day > dayNumber(endDate))) {
            return false;
        }

        // This calendar, in the default zone, supplies both the weekday and the minute of the
        // checked time.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);

        final int startDay = dayIndex(timescope.getStartDay());
        final int endDay = dayIndex(timescope.getEndDay());

        // The weekday range applies only when both names parse. DAY_OF_WEEK runs from 1 (Sunday)
        // to 7, so subtracting one lines it up with DAY_NAMES. For example, friday to monday is 5
        // to 1 and wraps: Saturday (6) and Sunday (0) are in it, Wednesday (3) isn't.
        if (startDay >= 0 && endDay >= 0
                && !isInRange(startDay, endDay, calendar.get(Calendar.DAY_OF_WEEK) - 1, true)) {
            return false;
        }

        final Date startTime = parseTimeOfDay(timescope.getStartTime());
        final Date endTime = parseTimeOfDay(timescope.getEndTime());

        // Time of day is checked only when both ends parse. Seconds are ignored on both sides, so
        // 09:00:30 counts as minute 540.
        if (null != startTime && null != endTime) {
            final int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60
                    + calendar.get(Calendar.MINUTE);

            // The end minute is excluded. For 09:00–17:00, 16:59 (minute 1019) holds but 17:00
            // (1020) doesn't. For 22:00–02:00 the range wraps, so 23:30 and 01:00 both hold. Equal
            // start and end times hold at no minute.
            return isInRange(minuteOfDay(startTime), minuteOfDay(endTime), minute, false);
        }

        return true;
    }

    private static boolean isInRange(final int start, final int end, final int value,
            final boolean endIncluded) {
        // Plain range when start <= end. With equal ends, the only value that holds is the single
        // end value, and only when the end is included.
        if (start <= end) {
            return value >= start && (endIncluded ? value <= end : value < end);
        }

        // Wrapped range: the value is in it if it is at or after start, or before end (or at end,
        // when included). For example, start 6 and end 1 with the end included holds 6, 0 and 1.
        return value >= start || (endIncluded ? value <= end : value < end);
    }

    private static int dayIndex(@Nullable final String dayName) {
        if (null == dayName) {
            return -1;
        }

        for (int i = 0; i < DAY_NAMES.length; i++) {
            // Matching ignores case and surrounding spaces, so " Monday " gives 1. Anything else,
            // including abbreviations, gives -1.
            if (DAY_NAMES[i].equalsIgnoreCase(dayName.trim())) {
                return i;
            }
        }

        return -1;
    }

    @NonNull
    private static String dayName(final int dayIndex) {
        final Calendar calendar = Calendar.getInstance();
        // Only the weekday field is set, and only its long display name in the default locale is
        // read, so the rest of the calendar's date doesn't matter.
        calendar.set(Calendar.DAY_OF_WEEK, dayIndex + 1);

        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    }

    private static int dayNumber(@NonNull final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Day-of-year never exceeds 366, so multiplying the year by 1000 keeps keys ordered across
        // years. For example, the last day of year Y is Y*1000+365, which is still below
        // (Y+1)*1000+1.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private static int minuteOfDay(@NonNull final Date timeOfDay) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(timeOfDay);

        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    @Nullable
    private static Date parseTimeOfDay(@Nullable final String text) {
        // Tries HH:mm:ss first and falls back to HH:mm. Only the hour and minute of the parsed
        // Date are read later.
        final Date withSeconds = parse("HH:mm:ss", text);

        return null != withSeconds ? withSeconds : parse("HH:mm", text);
    }

    @Nullable
    private static Date parse(@NonNull final String pattern, @Nullable final String text) {
        if (null == text) {
            return null;
        }

        // A new formatter is made on each call, since SimpleDateFormat isn't thread-safe.
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient parsing rejects out-of-range fields, such as hour 25, instead of rolling
        // them over.
        format.setLenient(false);

        try {
            return format.parse(text.trim());
        } catch (final ParseException e) {
            // A malformed value becomes null, just like a missing one, so callers treat it as
            // placing no restriction.
            return null;
        }
    }
}
