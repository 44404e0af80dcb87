/*
 * Names the table that stores the app constants in a single JSON column and resolves its content
 * URI through ProviderContract.getTableUri. Implementing BaseColumns supplies the standard _ID and
 * _COUNT column names.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The {@code URI} of the {@code app_constants} table, which holds the app constants.
 */
public final class AppConstantsContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "app_constants";

    /**
     * TEXT: the app constants as the API's JSON.
     */
    public static final String COLUMN_JSON = "json";

    /**
     * Don't allow construction.
     */
    private AppConstantsContract() {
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
