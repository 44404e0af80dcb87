/*
 * Names the payment_methods table and builds its content URI; ProviderUris.getUri also hands this
 * URI to callers outside the package.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The {@code URI} of the {@code payment_methods} table, which holds the payment methods.
 */
public final class PaymentMethodTable implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "payment_methods";

    /**
     * Don't allow construction.
     */
    private PaymentMethodTable() {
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
