/*
 * Selects the web link rows of one location and parses the JSON column of the first row, an array
 * of links, into a list with the API's Gson settings.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.WebLink;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.WebLinkContract;

import java.util.Arrays;
import java.util.List;

/**
 * Loads the stored web links of a location, or {@code null} when none are stored.
 */
public final class WebLinksLoader extends BaseCursorLoader<List<WebLink>> {

    /**
     * @param context the context.
     * @param locationId the location.
     */
    public WebLinksLoader(@NonNull final Context context, final long locationId) {
        super(context, WebLinkContract.getContentUri(context),
                WebLinkContract.COLUMN_LOCATION_ID + " = ?",
                new String[] { Long.toString(locationId) }, null);
    }

    @Nullable
    @Override
    protected List<WebLink> parseCursor(@NonNull final Cursor cursor) {
        // Only the first row counts; any further rows for the location are ignored.
        cursor.moveToFirst();
        final String json =
                cursor.getString(cursor.getColumnIndexOrThrow(WebLinkContract.COLUMN_JSON));

        // Arrays.asList gives a fixed-size list backed by the parsed array, so add and remove
        // throw UnsupportedOperationException. A NULL column yields null.
        return null == json ? null
                : Arrays.asList(ApiGsonBuilder.newBuilder().create().fromJson(json, WebLink[].class));
    }
}
