/*
 * Holds either an integer or a MonetaryValue for an order-ahead configuration and turns it into
 * ContentValues through the contract Builder.
 */
package com.meldelia.levelup.feature.orderahead.presenter.config;

import android.content.ContentValues;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

/**
 * A representation of one integer value or one {@link MonetaryValue}.
 */
public final class MonetaryValues implements ConfigValues {

    private final Integer intValue;
    private final MonetaryValue monetary;

    public MonetaryValues(final Integer value) {
        this.intValue = value;
        this.monetary = null;
    }

    public MonetaryValues(final MonetaryValue monetary) {
        // The integer is set to 0 rather than null here, so toContentValues hands both 0 and the
        // monetary value to the builder.
        this.intValue = 0;
        this.monetary = monetary;
    }

    @Override
    public final ContentValues toContentValues() {
        // Both setters are called on every conversion, whichever constructor was used.
        return new OrderAheadConfigurationContract.Builder()
                .intValue(intValue)
                .monetaryValue(monetary)
                .values;
    }
}
