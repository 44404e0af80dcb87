/*
 * Names the order_ahead table and builds its content URI from the provider's base URI, so reads
 * and writes of order-ahead rows go to the app's own provider.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The {@code URI} of the {@code order_ahead} table, which holds the order-ahead.
 */
public final class OrderAheadContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "order_ahead";

    /**
     * Don't allow construction.
     */
    private OrderAheadContract() {
    }

    /**
     * Get a URI for this table.
     *
     * @param context context.
     * @return a URI
     */
    public static Uri getContentUri(final Context context) {
        return ProviderContract.getTableUri(context, TABLE_NAME);
    }
}
