package com.meldelia.levelup.feature.orderahead.presenter.config;

import android.content.ContentValues;

/**
 * Key value pairs for an order ahead configuration.
 */
public interface ConfigValues {

    /**
     * Each implementation builds its values through OrderAheadConfigurationContract.Builder, so
     * keys match what the configuration storage expects.
     */
    ContentValues toContentValues();
}
