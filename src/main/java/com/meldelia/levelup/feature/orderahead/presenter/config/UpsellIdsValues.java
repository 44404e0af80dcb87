/*
 * Holds the ids of upsells already displayed and converts them to ContentValues through the
 * Builder's displayedUpsellIds setter.
 */
package com.meldelia.levelup.feature.orderahead.presenter.config;

import android.content.ContentValues;

import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

import java.util.List;

/**
 * Class containing the upsell ids that have been displayed.
 */
public final class UpsellIdsValues implements ConfigValues {

    private final List<Long> upsellIds;

    public UpsellIdsValues(final List<Long> displayedUpsellIds) {
        // Keeps the caller's list reference, so changes the caller makes to that list appear in
        // the next toContentValues call.
        upsellIds = displayedUpsellIds;
    }

    @Override
    public final ContentValues toContentValues() {
        final ContentValues values = new OrderAheadConfigurationContract.Builder()
                .displayedUpsellIds(upsellIds)
                .values;

        return values;
    }
}
