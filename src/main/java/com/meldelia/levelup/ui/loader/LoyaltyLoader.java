/*
 * Selects the loyalty rows of one merchant and deserializes the JSON column of the first row with
 * the API's Gson settings.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.LoyaltyContract;

/**
 * Loads the stored loyalty of the user at a merchant, or {@code null} when none is stored.
 */
public final class LoyaltyLoader extends BaseCursorLoader<Loyalty> {

    /**
     * @param context the context.
     * @param merchantId the merchant.
     */
    public LoyaltyLoader(@NonNull final Context context, final long merchantId) {
        super(context, LoyaltyContract.getContentUri(context),
                LoyaltyContract.COLUMN_MERCHANT_ID + " = ?",
                new String[] { Long.toString(merchantId) }, null);
    }

    @Nullable
    @Override
    protected Loyalty parseCursor(@NonNull final Cursor cursor) {
        // Only the first row is read; any further rows for the merchant are ignored.
        cursor.moveToFirst();
        // getColumnIndexOrThrow throws IllegalArgumentException if the JSON column is missing from
        // the projection.
        final String json =
                cursor.getString(cursor.getColumnIndexOrThrow(LoyaltyContract.COLUMN_JSON));

        // A stored NULL in the JSON column yields null instead of a parse.
        return null == json ? null
                : ApiGsonBuilder.newBuilder().create().fromJson(json, Loyalty.class);
    }
}
