package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.factory.cursor.PaymentMethodCursorFactory;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.storage.provider.PaymentMethodTable;

/**
 * Loads the payment method.
 */
public final class PaymentMethodLoader extends BaseCursorLoader<AbstractPaymentMethod> {
    /**
     * Required public constructor.
     *
     * @param context the context to access preferences and resolve database queries with.
     */
    public PaymentMethodLoader(@android.support.annotation.NonNull final Context context) {
        super(context, PaymentMethodTable.getContentUri(context));
    }

    /**
     * Declared nullable, so consumers must handle a missing payment method.
     */
    @android.support.annotation.Nullable
    @Override
    protected AbstractPaymentMethod parseCursor(@android.support.annotation.NonNull final Cursor cursor) {
        return new PaymentMethodCursorFactory(getContext()).from(cursor);
    }
}
