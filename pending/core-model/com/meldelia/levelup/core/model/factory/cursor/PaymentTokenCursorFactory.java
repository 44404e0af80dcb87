package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.PaymentToken;
import com.meldelia.levelup.core.storage.provider.PaymentTokenTable;

/**
 * Factory for creating a PaymentToken from a cursor.
 */
public final class PaymentTokenCursorFactory extends AbstractCursorModelFactory<PaymentToken> {

    /**
     * Ctor.
     *
     * @param context the current context.
     */
    public PaymentTokenCursorFactory(final Context context) {
        super(context, PaymentTokenTable.getContentUri(context));
    }

    @Override
    protected PaymentToken createFrom(final Cursor cursor) {
        final String data = CursorUtils.getString(cursor, PaymentTokenTable.COLUMN_NAME_DATA);
        final long id = CursorUtils.getLong(cursor, PaymentTokenTable.COLUMN_NAME_ID);
        final String action = CursorUtils.optString(cursor, PaymentTokenTable.COLUMN_NAME_ACTION);
        final String message =
                CursorUtils.optString(cursor, PaymentTokenTable.COLUMN_NAME_MESSAGE);

        return new PaymentToken(data, id, action, message);
    }
}
