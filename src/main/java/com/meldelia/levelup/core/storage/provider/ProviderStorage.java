/*
 * Empties the provider by deleting all rows of each table that LevelUpDatabase names, one table at
 * a time through the content resolver.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentResolver;
import android.content.Context;

/**
 * The provider's storage as a whole.
 */
public final class ProviderStorage {

    /**
     * Don't allow construction.
     */
    private ProviderStorage() {
    }

    /**
     * Delete the rows of every table of the provider.
     *
     * @param context context.
     */
    public static void clear(final Context context) {
        final ContentResolver resolver = context.getContentResolver();

        for (final String tableName : LevelUpDatabase.getTableNames()) {
            // A null selection matches every row; each table is a separate delete call, not one
            // transaction.
            resolver.delete(ProviderContract.getTableUri(context, tableName), null, null);
        }
    }
}
