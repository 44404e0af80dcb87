package com.meldelia.levelup.ui.callback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.LoyaltyContract;

/**
 * Refreshes the stored loyalty at a merchant from a loyalty request: the merchant's row is
 * replaced by the response's, which {@code LoyaltyLoader} reads.
 */
public class LoyaltyRefreshCallback extends AbstractRetryingRefreshCallback<Loyalty> {

    public static final Parcelable.Creator<LoyaltyRefreshCallback> CREATOR =
            createCreator(LoyaltyRefreshCallback.class);

    /**
     * @param request the loyalty request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    public LoyaltyRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public LoyaltyRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public Loyalty processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not loyalty: nothing is stored, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        final Loyalty loyalty =
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, Loyalty.class);

        final String merchantId = Long.toString(loyalty.getMerchantId());
        final ContentValues values = new ContentValues(2);
        values.put(LoyaltyContract.COLUMN_MERCHANT_ID, loyalty.getMerchantId());
        values.put(LoyaltyContract.COLUMN_JSON, response.body);

        final ContentResolver resolver = context.getContentResolver();
        resolver.delete(LoyaltyContract.getContentUri(context),
                LoyaltyContract.COLUMN_MERCHANT_ID + " = ?", new String[] { merchantId });
        resolver.insert(LoyaltyContract.getContentUri(context), values);

        return loyalty;
    }
}
