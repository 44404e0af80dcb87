package com.meldelia.levelup.core.model.factory.hours;

import com.meldelia.levelup.core.model.hours.Day;
import com.meldelia.levelup.core.model.hours.DayHours;
import com.meldelia.levelup.core.model.hours.HourRange;
import com.meldelia.levelup.core.model.hours.OpenHours;
import com.meldelia.levelup.core.model.hours.SplitHourRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This is a factory to transform a representation of open and close hours into an {@link
 * OpenHours} object.
 */
public final class OpenHoursFactory {

    /**
     * Creates an object that represents open hours. This takes the raw representation of the
     * hours and converts it into an OpenHours instance.
     *
     * @param rawHours the raw representation of open hours.
     * @return an open hours object representing the raw input.
     */
    public OpenHours create(final Map<String, ? extends List<? extends Map<String, String>>> rawHours) {
        // The steps run in this order because the wrap step edits the per-day lists in place.
        // DayHours must be built from the merged lists.
        final Map<String, List<HourRange>> hourMap = createHourRangeListMap(rawHours);

        adjustHoursToAccountForDayWrap(hourMap);

        return new OpenHours(createDayHoursMap(hourMap));
    }

    /**
     * Walks the week in order, so a day's list may already have lost its first range to the
     * previous day's merge before it is compared with the following day. Days absent from the map
     * are never merged.
     */
    private void adjustHoursToAccountForDayWrap(final Map<String, List<HourRange>> hourMap) {
        for (final Day day : Day.Companion.week()) {
            final List<HourRange> ranges = hourMap.get(day.getKey());

            final List<HourRange> nextDayRanges = hourMap.get(day.getNext().getKey());

            if (ranges != null && nextDayRanges != null) {
                if (shouldWrapAcrossDay(ranges, nextDayRanges)) {
                    wrapAcrossDay(ranges, nextDayRanges);
                }
            }
        }
    }

    /**
     * Precondition: both lists are non-empty. The day's last range is replaced by the merged one,
     * and the next day's first range is dropped because its hours now live in the merged range.
     */
    private void applyWrappedRangeToHours(final HourRange hourRange,
                                          final List<HourRange> ranges,
                                          final List<HourRange> nextDayRanges) {
        ranges.remove(ranges.size() - 1);
        ranges.add(hourRange);

        nextDayRanges.remove(0);
    }

    /**
     * The first-day part replaces the day's last range. The second-day part replaces the next
     * day's first range, so the next day's last range can still wrap into the day after it.
     */
    private void applySplitRangeToHours(final SplitHourRange hourRange,
                                        final List<HourRange> ranges,
                                        final List<HourRange> nextDayRanges) {
        ranges.remove(ranges.size() - 1);
        ranges.add(hourRange.getRangeForFirstDay());
        nextDayRanges.set(0, hourRange.getRangeForSecondDay());
    }

    /**
     * Only days with a non-null list are kept. LinkedHashMap preserves week order, and keys that
     * match no day are dropped.
     */
    private Map<String, DayHours> createDayHoursMap(final Map<String, ? extends List<HourRange>> hourMap) {
        final List<Day> days = new ArrayList<>();
        for (final Day day : Day.Companion.week()) {
            if (hourMap.get(day.getKey()) != null) {
                days.add(day);
            }
        }

        final Map<String, DayHours> dayHoursMap = new LinkedHashMap<>();
        for (final Day day : days) {
            final List<HourRange> dayRanges = hourMap.get(day.getKey());
            if (dayRanges == null && !hourMap.containsKey(day.getKey())) {
                throw new NoSuchElementException("Key " + day.getKey() + " is missing in the map.");
            }
            dayHoursMap.put(day.getKey(), new DayHours(dayRanges, day));
        }

        return dayHoursMap;
    }

    /**
     * Creates the list of hour ranges for a day from a given list of raw open hours.
     *
     * @param rawOpenHours a list of raw open hours objects.
     * @param hourFactory the factory to use to build an HourRange for a day.
     * @return the list of hours for a day.
     */
    private List<HourRange> createHourRangeList(final List<? extends Map<String, String>> rawOpenHours,
                                                final HourRangeFactory hourFactory) {
        // Any malformed entry throws IllegalArgumentException from HourRangeFactory and aborts the
        // whole create. The result must be a mutable ArrayList because the wrap step removes and
        // adds ranges.
        final List<HourRange> hourRanges = new ArrayList<>(rawOpenHours.size());
        for (final Map<String, String> rawHourRange : rawOpenHours) {
            hourRanges.add(hourFactory.create(rawHourRange));
        }

        return new ArrayList<>(hourRanges);
    }

    private Map<String, List<HourRange>> createHourRangeListMap(final Map<String, ? extends List<? extends Map<String, String>>> rawMap) {
        // One factory, and so one parser, serves every entry.
        final HourRangeFactory hourFactory = new HourRangeFactory();

        final Map<String, List<HourRange>> hourRangeListMap = new HashMap<>();
        for (final Map.Entry<String, ? extends List<? extends Map<String, String>>> entry
                : rawMap.entrySet()) {
            // A null list for any key throws NullPointerException. HashMap order does not matter
            // here because later steps iterate by week.
            hourRangeListMap.put(entry.getKey(), createHourRangeList(entry.getValue(), hourFactory));
        }

        return hourRangeListMap;
    }

    /**
     * Merges only when the day's last range closes at midnight, the next day's first range opens
     * at midnight, and neither is an all-day range. Empty lists never merge.
     */
    private boolean shouldWrapAcrossDay(final List<HourRange> ranges,
                                        final List<HourRange> nextDayRanges) {
        if (ranges.isEmpty() || nextDayRanges.isEmpty()) {
            return false;
        }

        boolean wrap = true;

        if (!ranges.get(ranges.size() - 1).closesAtMidnight()) {
            wrap = false;
        } else if (ranges.get(ranges.size() - 1).openAllDay()) {
            wrap = false;
        } else if (!nextDayRanges.get(0).opensAtMidnight()) {
            wrap = false;
        } else if (nextDayRanges.get(0).openAllDay()) {
            wrap = false;
        }

        return wrap;
    }

    private void wrapAcrossDay(final List<HourRange> ranges,
                               final List<HourRange> nextDayRanges) {
        final HourRange wrappedRange = ranges.get(ranges.size() - 1)
                .wrapToRangeOnNextDay(nextDayRanges.get(0));

        // A merged range that should split is stored as two parts, one per day. Otherwise it stays
        // whole on the first day.
        if (wrappedRange.shouldSplit()) {
            applySplitRangeToHours(wrappedRange.splitRangeAcrossDays(), ranges, nextDayRanges);
        } else {
            applyWrappedRangeToHours(wrappedRange, ranges, nextDayRanges);
        }
    }
}
