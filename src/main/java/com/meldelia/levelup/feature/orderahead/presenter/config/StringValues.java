/*
 * Holds one string for an order-ahead configuration; toContentValues passes it to the contract
 * Builder's stringValue setter and returns the builder's values.
 */
package com.meldelia.levelup.feature.orderahead.presenter.config;

import android.content.ContentValues;

import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

/**
 * Class containing a single string.
 */
public final class StringValues implements ConfigValues {

    private final String value;

    public StringValues(final String value) {
        this.value = value;
    }

    @Override
    public final ContentValues toContentValues() {
        return new OrderAheadConfigurationContract.Builder()
                .stringValue(value)
                .values;
    }
}
