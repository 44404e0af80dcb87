/*
 * Reads and writes ISO 8601 through the private DateFormat subclass Iso8601Format. The parse
 * overloads narrow to one another and all end in DateFormat.parse. Reading matches a regular
 * expression and fills a strict calendar, either in UTC or in a fallback zone, then subtracts any
 * stated offset. Writing always gives seconds precision and a numeric offset. Every public call
 * works on its own format instance.
 */
package com.meldelia.levelup.core.util;

import android.support.annotation.NonNull;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes dates in ISO 8601, the form the API sends and takes: a date alone
 * ({@code "1990-01-05"}) or a date and time ({@code "2014-07-02T17:18:30-04:00"}, with optional
 * seconds and fraction of a second, and {@code "Z"} for UTC).
 */
public final class DateParser {

    /**
     * Static methods only.
     */
    private DateParser() {
    }

    /**
     * @return a new {@link DateFormat} for ISO 8601 in the device's time zone: it parses every
     * form this class reads and formats as {@code "2014-07-02T17:18:30-04:00"}.
     */
    @NonNull
    public static DateFormat getDefaultFormat() {
        // A fresh instance on each call; DateFormat.setTimeZone on it changes only that instance's
        // calendar, which both reading and writing consult.
        return new Iso8601Format(TimeZone.getDefault());
    }

    /**
     * Parses {@code text}; a text without an offset is read in the device's time zone.
     *
     * @param text the ISO 8601 text.
     * @return the date.
     * @throws ParseException if {@code text} is not ISO 8601.
     */
    @NonNull
    public static Date parse(@NonNull final String text) throws ParseException {
        return parse(text, TimeZone.getDefault());
    }

    /**
     * Parses {@code text}; a text without an offset is read in {@code timeZone}.
     *
     * @param text the ISO 8601 text.
     * @param timeZone the time zone of a text that gives no offset.
     * @return the date.
     * @throws ParseException if {@code text} is not ISO 8601.
     */
    @NonNull
    public static Date parse(@NonNull final String text, @NonNull final TimeZone timeZone)
            throws ParseException {
        return parse(text, new Iso8601Format(timeZone));
    }

    /**
     * @param text the text to parse.
     * @param format the format to parse it with, e.g. {@link #getDefaultFormat()}.
     * @return the date.
     * @throws ParseException if {@code format} cannot read {@code text}.
     */
    @NonNull
    public static Date parse(@NonNull final String text, @NonNull final DateFormat format)
            throws ParseException {
        // DateFormat.parse(String) throws ParseException when the parse position is still at its
        // start, which is how Iso8601Format's null returns reach callers; text after the matched
        // part is not checked.
        return format.parse(text);
    }

    /**
     * Same as {@link #parse(String)}.
     *
     * @param text the ISO 8601 text.
     * @return the date.
     * @throws ParseException if {@code text} is not ISO 8601.
     */
    @NonNull
    public static Date parseDate(@NonNull final String text) throws ParseException {
        return parse(text);
    }

    /**
     * @param date the date to write.
     * @return {@code date} in ISO 8601 with the device's offset, e.g.
     * {@code "2014-07-02T17:18:30-04:00"}.
     */
    @NonNull
    public static String format(@NonNull final Date date) {
        // Milliseconds are not written, so formatting and then parsing gives the date back
        // truncated to the second.
        return getDefaultFormat().format(date);
    }

    /**
     * ISO 8601 as a {@link DateFormat}. Its time zone is used to write, and to read texts that
     * give no offset.
     */
    private static final class Iso8601Format extends DateFormat {
        private static final long serialVersionUID = 1L;

        /**
         * Year, month, day; then optionally hour and minute, seconds, fraction; then an optional
         * offset.
         */
        private static final Pattern ISO_8601 = Pattern.compile(
                "(\\d{4})-(\\d{2})-(\\d{2})"
                        + "(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?"
                        + "(Z|[+-]\\d{2}(?::?\\d{2})?)?)?");

        /**
         * These are DateFormat's inherited fields: the base class reads calendar for getTimeZone
         * and setTimeZone, and this class takes its zone from it on every parse and format.
         */
        Iso8601Format(@NonNull final TimeZone timeZone) {
            calendar = new GregorianCalendar(timeZone, Locale.US);
            numberFormat = NumberFormat.getIntegerInstance(Locale.US);
        }

        @Override
        public StringBuffer format(final Date date, final StringBuffer toAppendTo,
                final FieldPosition fieldPosition) {
            final Calendar c = new GregorianCalendar(calendar.getTimeZone(), Locale.US);
            c.setTime(date);
            // Zone plus daylight offset, in minutes. Hours and minutes come from the absolute
            // value and the sign is written once: -210 gives "-03:30", whereas -210 / 60 and -210
            // % 60 would give -3 and -30.
            final int offsetMinutes =
                    (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000;
            final int absOffset = Math.abs(offsetMinutes);
            toAppendTo.append(String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d%s%02d:%02d",
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                    offsetMinutes < 0 ? "-" : "+", absOffset / 60, absOffset % 60));
            return toAppendTo;
        }

        @Override
        public Date parse(final String source, final ParsePosition pos) {
            final int start = pos.getIndex();
            final Matcher m = ISO_8601.matcher(source);
            m.region(start, source.length());
            // lookingAt anchors the match at the parse position but not at the end of the text; on
            // failure the index stays put and only the error index is set.
            if (!m.lookingAt()) {
                pos.setErrorIndex(start);
                return null;
            }

            final String offset = m.group(8);
            // With a stated offset the fields are read as UTC and the offset is subtracted
            // afterwards; without one they are read in the format's zone and nothing is
            // subtracted.
            final Calendar c = new GregorianCalendar(null == offset
                    ? calendar.getTimeZone() : TimeZone.getTimeZone("UTC"), Locale.US);
            // Strict calendar: a month of 13 or an hour of 25 makes getTimeInMillis throw instead
            // of rolling over into the next year or day.
            c.setLenient(false);
            // The constructor fills every field with the current time. Clearing makes each part
            // the text leaves out zero, so "1990-01-05" is midnight.
            c.clear();
            c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
                    Integer.parseInt(m.group(3)));
            if (null != m.group(4)) {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
                c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
            }
            if (null != m.group(6)) {
                c.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
            }
            if (null != m.group(7)) {
                // The fraction of a second, to the millisecond: ".5" is 500 ms.
                final String fraction = (m.group(7) + "00").substring(0, 3);
                c.set(Calendar.MILLISECOND, Integer.parseInt(fraction));
            }

            final long millis;
            try {
                millis = c.getTimeInMillis();
            } catch (final IllegalArgumentException e) {
                // A field out of its range, such as month 13.
                pos.setErrorIndex(start);
                return null;
            }

            pos.setIndex(m.end());
            // "2014-07-02T17:18:30-04:00" fills 17:18:30 UTC and has an offset of -14,400,000 ms;
            // subtracting it gives 21:18:30 UTC.
            return new Date(millis - offsetMillis(offset));
        }

        /**
         * @param offset "Z", "+hh", "+hhmm" or "+hh:mm" (or with "-"); null for none.
         * @return the offset from UTC in milliseconds.
         */
        private static long offsetMillis(final String offset) {
            if (null == offset || "Z".equals(offset)) {
                return 0;
            }
            // Without the sign and the colon, the regular expression leaves two or four digits:
            // "+05:30" becomes "0530" and "-04" becomes "04".
            final String digits = offset.substring(1).replace(":", "");
            final int hours = Integer.parseInt(digits.substring(0, 2));
            final int minutes = digits.length() > 2 ? Integer.parseInt(digits.substring(2)) : 0;
            // Long arithmetic: "0530" gives (5 * 60 + 30) * 60000 = 19,800,000.
            final long millis = (hours * 60L + minutes) * 60000L;
            return offset.charAt(0) == '-' ? -millis : millis;
        }
    }
}
