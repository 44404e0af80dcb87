/*
 * Names the web_links table and its two columns, a location's ID and that location's links kept as
 * the API's JSON text, and builds the table's content URI.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The {@code URI} of the {@code web_links} table, which holds the web links of each location.
 */
public final class WebLinkContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "web_links";

    /**
     * INTEGER: the location the links are of.
     */
    public static final String COLUMN_LOCATION_ID = "location_id";

    /**
     * TEXT: the location's links as the API's JSON.
     */
    public static final String COLUMN_JSON = "json";

    /**
     * Don't allow construction.
     */
    private WebLinkContract() {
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
