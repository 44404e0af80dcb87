/*
 * Refreshes the single stored payment token: an OK response is parsed into a PaymentToken, written
 * through ContentProviderUtil keyed on the table's id column, and returned as the result. Any
 * other status stores nothing and returns null, and the base class then sends the response down
 * its failure path, where network and server errors can be retried from the dialog.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.PaymentToken;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.PaymentTokenTable;

/**
 * Refreshes the stored payment token from a payment token request.
 */
public abstract class AbstractPaymentTokenRefreshCallback
        extends AbstractRetryingRefreshCallback<PaymentToken> {

    /**
     * @param request the payment token request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    protected AbstractPaymentTokenRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    protected AbstractPaymentTokenRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public PaymentToken processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not a token: nothing is stored, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        // Parsed before anything is written, so a body that does not parse fails before the table
        // changes.
        final PaymentToken paymentToken =
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, PaymentToken.class);

        // COLUMN_NAME_ID is given as the key column, so a token with the same id is written under
        // the same key.
        ContentProviderUtil.put(context, PaymentTokenTable.getContentUri(context),
                PaymentTokenTable.toContentValues(paymentToken), PaymentTokenTable.COLUMN_NAME_ID);

        return paymentToken;
    }
}
