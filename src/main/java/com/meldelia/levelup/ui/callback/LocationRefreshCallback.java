package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.LocationContract;

/**
 * Refreshes a stored location from a location request.
 */
public class LocationRefreshCallback extends AbstractRetryingRefreshCallback<Location> {

    public static final Parcelable.Creator<LocationRefreshCallback> CREATOR =
            createCreator(LocationRefreshCallback.class);

    /**
     * @param request the location request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    public LocationRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public LocationRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public Location processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not a location: nothing is stored, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        final Location location =
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, Location.class);

        ContentProviderUtil.put(context, LocationContract.getContentUri(context),
                LocationContract.toContentValues(location), "id");

        return location;
    }
}
