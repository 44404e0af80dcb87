/*
 * Builds a PaymentPreference from the current cursor row by reading four columns by name and
 * passing them straight to the constructor.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.PaymentPreference;
import com.meldelia.levelup.core.storage.provider.PaymentPreferenceContract;

/**
 * Factory for creating a {@link PaymentPreference} from a {@link Cursor}.
 */
public final class PaymentPreferenceCursorFactory
        extends AbstractCursorModelFactory<PaymentPreference> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public PaymentPreferenceCursorFactory(final Context context) {
        // Passes the base factory the payment preference content URI, resolved from the context.
        super(context, PaymentPreferenceContract.getContentUri(context));
    }

    @Override
    protected PaymentPreference createFrom(final Cursor cursor) {
        // force_two_touch_in_store is read as a nullable Boolean, while preload is a primitive
        // boolean. The two amounts follow as MonetaryValue, all in constructor order.
        return new PaymentPreference(
                CursorUtils.optBooleanNullable(cursor,
                        "force_two_touch_in_store"),
                CursorUtils.getBoolean(cursor, "preload"),
                CursorUtils.optMonetaryValue(cursor,
                        "preload_reload_threshold_amount"),
                CursorUtils.optMonetaryValue(cursor,
                        "preload_value_amount"));
    }
}
