package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.LocationList;

/**
 * This is to convert a {@link LocationList} into an {@link LocationsResult.Success} value.
 */
final class ToSuccessMapper<T, R> implements rx.functions.Func1 {

    public static final ToSuccessMapper INSTANCE = new ToSuccessMapper<>();

    /**
     * The loaded list is wrapped unchanged, so a null list gives a Success with null locations.
     */
    @Override
    public final Object call(Object locations) {
        return new LocationsResult.Success((LocationList) locations);
    }
}
