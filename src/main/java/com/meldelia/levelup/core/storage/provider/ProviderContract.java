/*
 * Builds every URI of the app's provider. The authority comes from a string resource, getBaseUri
 * wraps it in a content URI, and getTableUri adds a table name as one path segment. Each table
 * contract's getContentUri goes through getTableUri.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.R;

/**
 * The base of the {@code URI}s of the app's content provider, {@link LevelUpProvider}.
 */
public final class ProviderContract {

    /**
     * Don't allow construction.
     */
    private ProviderContract() {
    }

    /**
     * Get the authority of the provider, from {@code R.string.levelup_content_provider_authority}.
     *
     * @param context context.
     * @return the authority.
     */
    public static String getAuthority(final Context context) {
        // Read from resources on every call rather than cached, so a context is needed each time.
        return context.getString(R.string.levelup_content_provider_authority);
    }

    /**
     * Get the base URI of the provider; the tables append their name as the first path segment.
     *
     * @param context context.
     * @return {@code content://<authority>}.
     */
    public static Uri getBaseUri(final Context context) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(getAuthority(context))
                .build();
    }

    /**
     * Get the URI of a table.
     *
     * @param context context.
     * @param tableName the table's name.
     * @return the base URI with the table name appended.
     */
    static Uri getTableUri(final Context context, final String tableName) {
        return getBaseUri(context).buildUpon().appendPath(tableName).build();
    }
}
