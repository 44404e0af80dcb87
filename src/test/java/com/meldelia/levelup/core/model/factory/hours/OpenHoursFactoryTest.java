/*
 * Builds raw schedules in the shape the factory reads, a day name mapped to a list of
 * opens_at/closes_at maps, runs OpenHoursFactory.create, and asks the resulting OpenHours which
 * day's hours contain a Date. Ranges that meet at midnight are merged into one range belonging to
 * the day that opened it. Dates come from Calendar in the default time zone and current week.
 */
package com.meldelia.levelup.core.model.factory.hours;

import static org.junit.Assert.assertEquals;

import com.meldelia.levelup.core.model.hours.Day;
import com.meldelia.levelup.core.model.hours.OpenHours;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opening hours: a range that runs through midnight belongs to the day it opened, also when the
 * merged range is longer than a day, and the merge chains into the following night.
 */
public class OpenHoursFactoryTest {

    @Test
    public void rangeThroughMidnightBelongsToTheDayItOpened() {
        final Map<String, List<Map<String, String>>> raw = new HashMap<>();
        raw.put("monday", hours("22:00:00", "00:00:00"));
        raw.put("tuesday", hours("00:00:00", "02:00:00"));

        final OpenHours openHours = new OpenHoursFactory().create(raw);

        // Tuesday 01:00 lies in Tuesday's 00:00-02:00, but that range joins Monday's 22:00-00:00
        // into 22:00-02:00, which belongs to Monday.
        assertEquals(Day.MONDAY, openHours.dayOfHoursWhichContainDate(at(Calendar.TUESDAY, 1)));
        // 03:00 falls outside every range, and the result is the date's own day.
        assertEquals(Day.TUESDAY, openHours.dayOfHoursWhichContainDate(at(Calendar.TUESDAY, 3)));
    }

    @Test
    public void rangeLongerThanADayIsSplitAtItsOpeningTime() {
        final Map<String, List<Map<String, String>>> raw = new HashMap<>();
        raw.put("monday", hours("10:00:00", "00:00:00"));
        raw.put("tuesday", hours("00:00:00", "12:00:00"));

        final OpenHours openHours = new OpenHoursFactory().create(raw);

        // Monday 10:00 to Tuesday 12:00 merges into 26 hours; Tuesday 09:00 is within the first 24
        // hours, so it is still Monday's.
        assertEquals(Day.MONDAY, openHours.dayOfHoursWhichContainDate(at(Calendar.TUESDAY, 9)));
        // Tuesday 11:00 is past 10:00, Monday's opening time, so the overlong range is split there
        // and the rest counts as Tuesday's.
        assertEquals(Day.TUESDAY, openHours.dayOfHoursWhichContainDate(at(Calendar.TUESDAY, 11)));
    }

    @Test
    public void splitRangeKeepsTheNextNightsWrap() {
        final Map<String, List<Map<String, String>>> raw = new HashMap<>();
        raw.put("monday", hours("10:00:00", "00:00:00"));
        raw.put("tuesday", hours("00:00:00", "12:00:00", "20:00:00", "00:00:00"));
        raw.put("wednesday", hours("00:00:00", "03:00:00"));

        final OpenHours openHours = new OpenHoursFactory().create(raw);

        // Tuesday's 20:00-00:00 still joins Wednesday's 00:00-03:00 after Monday's range was
        // split, so Wednesday 01:00 belongs to Tuesday.
        assertEquals(Day.TUESDAY, openHours.dayOfHoursWhichContainDate(at(Calendar.WEDNESDAY, 1)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void malformedTimeFailsTheWholeSchedule() {
        final Map<String, List<Map<String, String>>> raw = new HashMap<>();
        // "09:30" lacks seconds; the whole create throws rather than just dropping this range.
        raw.put("monday", hours("09:30", "17:00:00"));

        new OpenHoursFactory().create(raw);
    }

    /**
     * @param times opens_at, closes_at pairs.
     */
    private static List<Map<String, String>> hours(final String... times) {
        final List<Map<String, String>> ranges = new ArrayList<>();
        // Times must come in pairs: an odd count reads past the end of the array and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < times.length; i += 2) {
            final Map<String, String> range = new HashMap<>();
            range.put("opens_at", times[i]);
            range.put("closes_at", times[i + 1]);
            ranges.add(range);
        }
        return ranges;
    }

    private static Date at(final int dayOfWeek, final int hourOfDay) {
        // Setting DAY_OF_WEEK moves within the current week, so the Monday, Tuesday and Wednesday
        // of the tests are consecutive days.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        // Minutes, seconds and milliseconds are cleared so only the hour decides which range the
        // date falls in.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
