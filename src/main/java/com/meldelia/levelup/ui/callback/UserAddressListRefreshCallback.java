package com.meldelia.levelup.ui.callback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.UserAddressList;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.UserAddressTable;

import java.util.Arrays;
import java.util.Collections;

/**
 * Refreshes the stored addresses of the user from a user address list request: the stored rows
 * are replaced by the response's.
 */
public class UserAddressListRefreshCallback
        extends AbstractRetryingRefreshCallback<UserAddressList> {

    public static final Parcelable.Creator<UserAddressListRefreshCallback> CREATOR =
            createCreator(UserAddressListRefreshCallback.class);

    /**
     * @param request the user address list request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    public UserAddressListRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public UserAddressListRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public UserAddressList processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not addresses: the stored addresses stay, onFailure
        // gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        final UserAddress[] addresses =
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, UserAddress[].class);
        final UserAddressList list = new UserAddressList(
                null == addresses ? Collections.<UserAddress>emptyList()
                        : Arrays.asList(addresses));

        final ContentResolver resolver = context.getContentResolver();
        resolver.delete(UserAddressTable.getContentUri(context), null, null);
        final ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = UserAddressTable.toContentValues(list.get(i));
        }
        resolver.bulkInsert(UserAddressTable.getContentUri(context), values);

        return list;
    }

    @Override
    public void onSuccess(@NonNull final FragmentActivity activity,
            final UserAddressList result, final boolean isCachedResponse) {
        onRefresh(activity, result, true);
    }

    @Override
    public void onFailure(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean willRetry) {
        super.onFailure(activity, response, willRetry);
        onRefresh(activity, null, false);
    }

    /**
     * Called once the refresh ended. Does nothing by default.
     *
     * @param activity the activity of the worker.
     * @param result the addresses, or {@code null} when the refresh failed.
     * @param successful whether the refresh succeeded.
     */
    public void onRefresh(@NonNull final FragmentActivity activity,
            @Nullable final Parcelable result, final boolean successful) {
    }
}
