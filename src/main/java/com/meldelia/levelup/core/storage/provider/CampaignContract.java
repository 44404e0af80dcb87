/*
 * Names the campaigns table and its JSON column, and resolves the table's content URI through
 * ProviderContract.getTableUri. The _ID key column comes from BaseColumns.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The {@code URI} of the {@code campaigns} table, which holds the campaigns by {@code id}.
 */
public final class CampaignContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "campaigns";

    /**
     * The campaign as the API gave it, JSON.
     */
    public static final String COLUMN_JSON = "json";

    /**
     * Don't allow construction.
     */
    private CampaignContract() {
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
