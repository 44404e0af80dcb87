/*
 * Loads the app constants through BaseCursorLoader. That class queries the constants content URI,
 * reloads when the rows change, and calls parseCursor only when there is a row. parseCursor reads
 * the JSON column and parses it into AppConstants with the API's Gson setup.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.AppConstantsContract;

/**
 * Loads the stored app constants, which {@code AppConstantsRefreshCallback} writes as the API's
 * JSON.
 */
public final class AppConstantsLoader extends BaseCursorLoader<AppConstants> {

    /**
     * @param context the context.
     */
    public AppConstantsLoader(@NonNull final Context context) {
        super(context, AppConstantsContract.getContentUri(context));
    }

    @Nullable
    @Override
    protected AppConstants parseCursor(@NonNull final Cursor cursor) {
        // BaseCursorLoader passes only cursors with at least one row, so moveToFirst lands on a
        // row. Only the first row is read.
        cursor.moveToFirst();
        // getColumnIndexOrThrow throws if the JSON column is absent, rather than returning -1.
        final String json =
                cursor.getString(cursor.getColumnIndexOrThrow(AppConstantsContract.COLUMN_JSON));

        // A null JSON column gives null, the same result as having no row at all.
        return null == json ? null
                : ApiGsonBuilder.newBuilder().create().fromJson(json, AppConstants.class);
    }
}
