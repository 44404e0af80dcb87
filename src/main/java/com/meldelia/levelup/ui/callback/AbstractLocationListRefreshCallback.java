package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.LocationContract;

import java.util.Arrays;
import java.util.Collections;

/**
 * Refreshes stored locations from a page of a location list request; the page keeps the link to
 * the next one.
 */
public abstract class AbstractLocationListRefreshCallback
        extends AbstractRetryingRefreshCallback<LocationList> {

    /**
     * @param request the location list request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    protected AbstractLocationListRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    protected AbstractLocationListRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public LocationList processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        return storePage(context, response);
    }

    /**
     * Stores the locations of a page of a location list response.
     *
     * @return the page, with the link to the next one; null for a failed response.
     */
    @Nullable
    static LocationList storePage(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not locations: nothing is stored, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        final Location[] locations =
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, Location[].class);
        final Uri nextPage = response.getNextPageUri();
        final LocationList list = new LocationList(
                null == locations ? Collections.<Location>emptyList() : Arrays.asList(locations),
                null == nextPage ? null : nextPage.toString());

        for (final Location location : list) {
            ContentProviderUtil.put(context, LocationContract.getContentUri(context),
                    LocationContract.toContentValues(location), "id");
        }

        return list;
    }
}
