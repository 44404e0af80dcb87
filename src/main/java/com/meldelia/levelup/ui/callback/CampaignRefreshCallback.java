package com.meldelia.levelup.ui.callback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.JsonParser;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.storage.provider.CampaignContract;

/**
 * Refreshes a stored campaign from a campaign request: the campaign's row is replaced by the
 * response's, which {@code CampaignLoader} reads.
 */
public class CampaignRefreshCallback extends AbstractRetryingRefreshCallback<Parcelable> {

    public static final Parcelable.Creator<CampaignRefreshCallback> CREATOR =
            createCreator(CampaignRefreshCallback.class);

    /**
     * @param request the campaign request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    public CampaignRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public CampaignRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    /**
     * @return {@code null}; the campaign is read from its table.
     */
    @Override
    public Parcelable processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not a campaign: nothing is stored, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        final String campaignId = new JsonParser().parse(response.body).getAsJsonObject()
                .getAsJsonObject("campaign").get("id").getAsString();
        final ContentValues values = new ContentValues(2);
        values.put("id", Long.parseLong(campaignId));
        values.put(CampaignContract.COLUMN_JSON, response.body);

        final ContentResolver resolver = context.getContentResolver();
        resolver.delete(CampaignContract.getContentUri(context), "id = ?",
                new String[] { campaignId });
        resolver.insert(CampaignContract.getContentUri(context), values);

        return null;
    }
}
