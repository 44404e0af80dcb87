/*
 * Hands the users and payment methods table URIs to code outside the storage package, because
 * getTableUri itself is package-private.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * {@code URI}s of the provider's tables for callers outside the storage package.
 */
public final class ProviderUris {

    /**
     * Don't allow construction.
     */
    private ProviderUris() {
    }

    /**
     * The URI of the users table.
     *
     * @param context context.
     * @return the URI of {@code UserContract}'s table.
     */
    public static Uri userUri(final Context context) {
        // The literal users must stay equal to UserContract.TABLE_NAME, or this URI names a
        // different table.
        return ProviderContract.getTableUri(context, "users");
    }

    /**
     * The URI of the payment methods table.
     *
     * @param context context.
     * @return {@link PaymentMethodTable#getContentUri(Context)}.
     */
    public static Uri getUri(final Context context) {
        // Delegates, so it always matches PaymentMethodTable's URI.
        return PaymentMethodTable.getContentUri(context);
    }
}
