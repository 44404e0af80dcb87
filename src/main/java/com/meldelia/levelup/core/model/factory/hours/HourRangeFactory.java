package com.meldelia.levelup.core.model.factory.hours;

import com.meldelia.levelup.core.model.hours.HourRange;
import com.meldelia.levelup.core.model.hours.TimeOfDay;

import java.util.Map;

/**
 * This is a factory to transform a raw map of hour range properties into an {@link HourRange}.
 */
public final class HourRangeFactory {

    /**
     * The SimpleDateFormat inside the parser is not thread-safe, so one instance of this factory
     * must not be used from several threads at once.
     */
    private final TimeOfDayParser parser = new TimeOfDayParser();

    /**
     * Create an HourRange from the raw representation of an HourRange.
     *
     * @param rawHourRange a raw representation of an HourRange.
     * @throws IllegalArgumentException if the HourRange could not be created from the input.
     * @return an HourRange representing the input given.
     */
    public HourRange create(final Map<String, String> rawHourRange) {
        // Arguments evaluate left to right, so when both keys are missing the error reports
        // opens_at.
        return new HourRange(getOpenFromMap(rawHourRange), getCloseFromMap(rawHourRange));
    }

    private TimeOfDay getCloseFromMap(final Map<String, String> map) {
        // A missing key and a key mapped to null are treated alike, and both throw.
        final String closesAt = map.get("closes_at");
        if (closesAt == null) {
            throw new IllegalArgumentException("Missing closes_at");
        } else {
            return parser.parse(closesAt);
        }
    }

    private TimeOfDay getOpenFromMap(final Map<String, String> map) {
        final String opensAt = map.get("opens_at");
        if (opensAt == null) {
            throw new IllegalArgumentException("Missing opens_at");
        } else {
            return parser.parse(opensAt);
        }
    }
}
