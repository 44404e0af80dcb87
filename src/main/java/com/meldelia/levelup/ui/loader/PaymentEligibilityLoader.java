package com.meldelia.levelup.ui.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.meldelia.levelup.core.storage.provider.PaymentEligibilityTable;
import com.meldelia.levelup.core.storage.provider.PaymentTokenTable;

import java.util.Locale;

/**
 * Loads whether payment is eligible: {@code true} when a payment token is stored, {@code false} when only
 * eligibility records exist for the token's content ID.
 */
public final class PaymentEligibilityLoader extends BaseCursorLoader<Boolean> {
    /**
     * This is the only column of the cursor built in query(). parseCursor reads it by index 0, not
     * by name.
     */
    private static final String PAYMENT_ELIGIBLE_COLUMN = PaymentEligibilityLoader.class.getName()
            + ".payment_eligible";

    /**
     * Required public constructor.
     *
     * @param context the context to access the database with.
     */
    public PaymentEligibilityLoader(@android.support.annotation.NonNull final Context context) {
        super(context, PaymentTokenTable.getContentUri(context));
    }

    /**
     * The eligibility records change without the token, so they repeat the load too.
     */
    @Override
    Uri[] getObservedUris() {
        return new Uri[] {PaymentTokenTable.getContentUri(getContext()),
                PaymentEligibilityTable.getContentUri(getContext())};
    }

    /**
     * The single token query becomes two queries whose results collapse into one column: 1 if a
     * token is stored, 0 if only eligibility rows exist, and no row if neither exists.
     */
    @Override
    Cursor query(@android.support.annotation.NonNull final ContentResolver contentResolver,
            @android.support.annotation.NonNull final Uri uri,
            @android.support.annotation.Nullable final String[] projection,
            @android.support.annotation.Nullable final String selection,
            @android.support.annotation.Nullable final String[] selectionArgs,
            @android.support.annotation.Nullable final String sortOrder) {
        Cursor paymentCursor = null;
        Cursor paymentEligibilityCursor = null;
        try {
            paymentCursor = super.query(
                    contentResolver, uri, projection, selection, selectionArgs, sortOrder);
            // Eligibility rows are matched on the content ID derived from the token query's URI,
            // selection and arguments.
            paymentEligibilityCursor = contentResolver.query(PaymentEligibilityTable.getContentUri(getContext()),
                    null,
                    String.format(Locale.US, "%s = ?", "content_id"),
                    new String[] {
                            PaymentEligibilityTable.getContentId(uri, selection, selectionArgs)
                    },
                    null);
            final MatrixCursor eligibilityCursor = new MatrixCursor(new String[] {
                    PAYMENT_ELIGIBLE_COLUMN
            });

            // Token rows win. If both queries return rows the result is 1, and if neither does the
            // cursor stays empty.
            if (paymentCursor.getCount() > 0) {
                /*
                 * A stored payment token means payment is eligible.
                 */
                eligibilityCursor.newRow().add(1);
            } else if (paymentEligibilityCursor.getCount() > 0) {
                /*
                 * Eligibility records without a payment token mean payment is not eligible.
                 */
                eligibilityCursor.newRow().add(0);
            }
            // The MatrixCursor holds its own values, so it stays usable after the source cursors
            // are closed in finally.
            return eligibilityCursor;
        } finally {
            // Both source cursors are closed even when building the result throws. Either may
            // still be null if its query never returned.
            if (null != paymentCursor) {
                paymentCursor.close();
            }
            if (null != paymentEligibilityCursor) {
                paymentEligibilityCursor.close();
            }
        }
    }

    @Override
    protected Boolean parseCursor(@android.support.annotation.NonNull final Cursor cursor) {
        cursor.moveToFirst();
        if (cursor.isNull(0)) {
            /*
             * A null value counts as not eligible.
             */
            return false;
        }
        // Any nonzero value counts as eligible, but query() only writes 1 or 0.
        final int checkEligibility = cursor.getInt(0);
        return checkEligibility != 0;
    }
}
