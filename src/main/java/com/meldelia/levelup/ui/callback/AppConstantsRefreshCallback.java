/*
 * Keeps one row holding the app constants as the raw JSON body of the latest OK response.
 * processResponse parses the body into AppConstants as the result, then updates the stored row, or
 * inserts one when no row exists. A failed status returns null and writes nothing, so the last
 * stored constants stay in place. CREATOR lets the worker rebuild this callback, with its request
 * and tag, from a parcel.
 */
package com.meldelia.levelup.ui.callback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.AppConstantsContract;

/**
 * Refreshes the stored app constants from an app constants request. The table holds one row,
 * the constants as the API's JSON, which {@code AppConstantsLoader} reads back.
 */
public class AppConstantsRefreshCallback extends AbstractRetryingRefreshCallback<AppConstants> {

    /**
     * Built by the parent's createCreator for this class, which the parcel constructor below
     * supports.
     */
    public static final Parcelable.Creator<AppConstantsRefreshCallback> CREATOR =
            createCreator(AppConstantsRefreshCallback.class);

    /**
     * @param request the app constants request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    public AppConstantsRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public AppConstantsRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public AppConstants processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not constants: nothing is stored, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        // Parsing comes before the write, so a body that fails to parse leaves the stored row as
        // it was.
        final AppConstants appConstants =
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, AppConstants.class);

        final ContentValues values = new ContentValues(1);
        // The raw body is stored, not the parsed object, so the row keeps the exact JSON the API
        // sent.
        values.put(AppConstantsContract.COLUMN_JSON, response.body);
        // The row is updated in place, so that no reader finds the table empty in between.
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = AppConstantsContract.getContentUri(context);
        // update returns the number of rows changed: the first refresh changes 0 and inserts the
        // row; later ones change 1 and skip the insert.
        if (0 == resolver.update(uri, values, null, null)) {
            resolver.insert(uri, values);
        }

        return appConstants;
    }
}
