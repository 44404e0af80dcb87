/*
 * Loads payment preferences by handing the preference content URI to BaseCursorLoader and
 * converting the cursor it receives into a PaymentPreference with a cursor factory bound to the
 * loader's context.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.PaymentPreference;
import com.meldelia.levelup.core.model.factory.cursor.PaymentPreferenceCursorFactory;
import com.meldelia.levelup.core.storage.provider.PaymentPreferenceContract;

/**
 * Loads payment preferences.
 */
public final class PaymentPreferenceLoader extends BaseCursorLoader<PaymentPreference> {
    /**
     * Required public constructor.
     *
     * @param context the context to resolve preferences and database queries against.
     */
    public PaymentPreferenceLoader(@android.support.annotation.NonNull final Context context) {
        // Only the context and URI are passed, so the query carries no selection or sort order.
        super(context, PaymentPreferenceContract.getContentUri(context));
    }

    /**
     * Declared public rather than protected, so code outside the loader package can call it as
     * well.
     */
    @android.support.annotation.NonNull
    @Override
    public PaymentPreference parseCursor(@android.support.annotation.NonNull
    Cursor cursor) {
        // A new factory is created on every parse, using the loader's current context.
        final PaymentPreference paymentPreference = new PaymentPreferenceCursorFactory(getContext()).from(cursor);
        return paymentPreference;
    }
}
