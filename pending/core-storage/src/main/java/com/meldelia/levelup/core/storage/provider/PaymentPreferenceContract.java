package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.PaymentPreference;

/**
 * The {@code URI} and values of the {@code payment_preference} table, which holds one row.
 */
public final class PaymentPreferenceContract implements BaseColumns {

    /**
     * The name of the table.
     */
    public static final String TABLE_NAME = "payment_preference";

    /**
     * Don't allow construction.
     */
    private PaymentPreferenceContract() {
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

    /**
     * Creates a {@link ContentValues} object from a {@link PaymentPreference}, with {@code _id} 1,
     * the table's only row; {@code PaymentPreferenceCursorFactory} reads it back.
     *
     * @param preference the preference.
     * @return the values.
     */
    public static ContentValues toContentValues(final PaymentPreference preference) {
        final ContentValues values = new ContentValues(5);

        values.put(_ID, 1);
        values.put("force_two_touch_in_store", preference.forceTwoTouchInStore());
        values.put("preload", preference.getPreload());
        ContentValuesUtil.put(values, "preload_reload_threshold_amount",
                preference.getPreloadReloadThresholdAmount());
        ContentValuesUtil.put(values, "preload_value_amount", preference.getPreloadValueAmount());

        return values;
    }
}
