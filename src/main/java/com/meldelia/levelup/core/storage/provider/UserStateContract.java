/*
 * Names the user_state table and builds its content URI; this contract has no values builder, only
 * the URI.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The {@code URI} of the {@code user_state} table, read by {@code UserStateCursorFactory}.
 */
public final class UserStateContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "user_state";

    /**
     * Don't allow construction.
     */
    private UserStateContract() {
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
