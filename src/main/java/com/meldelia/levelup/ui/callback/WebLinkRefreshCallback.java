package com.meldelia.levelup.ui.callback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.storage.provider.WebLinkContract;

/**
 * Refreshes the stored web links of a location from its web links request: the location's row is
 * replaced by the response's, which {@code WebLinksLoader} reads. The links are a side section of
 * the location's screen, so errors are not shown.
 */
public class WebLinkRefreshCallback extends AbstractSilentRefreshCallback<Parcelable> {

    public static final Parcelable.Creator<WebLinkRefreshCallback> CREATOR =
            createCreator(WebLinkRefreshCallback.class);

    private final long locationId;

    /**
     * @param locationId the location the links are of.
     */
    public WebLinkRefreshCallback(final long locationId) {
        super();
        this.locationId = locationId;
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public WebLinkRefreshCallback(@NonNull final Parcel in) {
        super(in);
        locationId = in.readLong();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(locationId);
    }

    /**
     * @return null; the links are read from the table.
     */
    @Override
    public Parcelable processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not links: nothing is stored, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        final ContentValues values = new ContentValues(2);
        values.put(WebLinkContract.COLUMN_LOCATION_ID, locationId);
        values.put(WebLinkContract.COLUMN_JSON, response.body);

        final ContentResolver resolver = context.getContentResolver();
        resolver.delete(WebLinkContract.getContentUri(context),
                WebLinkContract.COLUMN_LOCATION_ID + " = ?",
                new String[] { Long.toString(locationId) });
        resolver.insert(WebLinkContract.getContentUri(context), values);

        return null;
    }
}
