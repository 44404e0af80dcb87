/*
 * Names the loyalties table and its columns and gives its provider URI; each row holds a merchant
 * id and the loyalty as JSON.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The {@code URI} of the {@code loyalties} table, which holds the user's loyalty at each merchant.
 */
public final class LoyaltyContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "loyalties";

    /**
     * INTEGER: the merchant the loyalty is at.
     */
    public static final String COLUMN_MERCHANT_ID = "merchant_id";

    /**
     * TEXT: the loyalty as the API's JSON.
     */
    public static final String COLUMN_JSON = "json";

    /**
     * Don't allow construction.
     */
    private LoyaltyContract() {
    }

    /**
     * Get a URI for this table.
     *
     * @param context context.
     * @return a URI
     */
    public static Uri getContentUri(final Context context) {
        // LevelUpProvider accepts this URI only because LevelUpDatabase creates a table under
        // TABLE_NAME.
        return ProviderContract.getTableUri(context, TABLE_NAME);
    }
}
