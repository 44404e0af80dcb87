/*
 * Holds one string for an order-ahead configuration, written through the Builder's textValue
 * setter rather than stringValue.
 */
package com.meldelia.levelup.feature.orderahead.presenter.config;

import android.content.ContentValues;

import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

public final class TextValues implements ConfigValues {

    private final String text;

    public TextValues(final String text) {
        this.text = text;
    }

    @Override
    public final ContentValues toContentValues() {
        return new OrderAheadConfigurationContract.Builder()
                .textValue(text)
                .values;
    }
}
