/*
 * Stores each page of a location list request through
 * AbstractLocationListRefreshCallback.storePage, so pages are stored exactly as the retrying
 * location callbacks store them. Unlike those, it extends AbstractErrorHandlingCallback directly:
 * it keeps no request, offers no retry and shows no progress. Its only state is the start time of
 * the refresh, passed through the parcel as milliseconds.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.LocationList;
import com.meldelia.levelup.core.net.NetworkResponse;

import java.util.Date;

/**
 * Stores the locations of each page of a location list request that was started at a given time;
 * the page keeps the link to the next one.
 */
public class LocationListRefreshCallback extends AbstractErrorHandlingCallback<LocationList> {

    public static final Parcelable.Creator<LocationListRefreshCallback> CREATOR =
            createCreator(LocationListRefreshCallback.class);

    /**
     * When the refresh started.
     */
    @NonNull
    private final Date startDate;

    /**
     * @param startDate when the refresh started.
     */
    public LocationListRefreshCallback(@NonNull final Date startDate) {
        super();
        this.startDate = startDate;
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public LocationListRefreshCallback(@NonNull final Parcel in) {
        super(in);
        // Read after the parent's fields, matching writeToParcel; the Date is rebuilt from its
        // milliseconds value.
        startDate = new Date(in.readLong());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Only the millisecond value is written, so the rebuilt Date is equal to the original but
        // is a new object.
        dest.writeLong(startDate.getTime());
    }

    @Override
    public LocationList processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // Returns the stored page with its next-page link.
        return AbstractLocationListRefreshCallback.storePage(context, response);
    }
}
