package com.meldelia.levelup.feature.orderahead.presenter.config;

import android.content.ContentValues;

import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

import java.util.Date;

/**
 * Class containing a single timestamp.  The timestamp will be stored in the configuration as a
 * long.
 */
public final class DateValues implements ConfigValues {

    private final Long timestamp;

    /**
     * A null date gives a null timestamp. Otherwise milliseconds since the epoch are stored, so
     * new Date(1500) becomes 1500L.
     */
    public DateValues(final Date date) {
        this.timestamp = date != null ? Long.valueOf(date.getTime()) : null;
    }

    @Override
    public final ContentValues toContentValues() {
        // The timestamp goes to the builder as a Long and may be null.
        return new OrderAheadConfigurationContract.Builder()
                .timestamp(timestamp)
                .values;
    }
}
