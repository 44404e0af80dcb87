/*
 * Reads the user's permissions requests on a background thread and picks the first one in PENDING
 * state. On the main thread it then starts PermissionsRequestActivity with that request. The
 * picked request is the only thing passed between the two steps: processResponse returns it and
 * onSuccess receives it. Nothing is written to storage.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.PermissionsRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.ui.activity.PermissionsRequestActivity;

/**
 * Reads the user's permissions requests and, when one is pending, opens
 * {@link PermissionsRequestActivity} for it. It runs in the background of the pay screen, so
 * errors are not shown.
 */
public final class PermissionsRequestLaunchCallback
        extends AbstractSilentRefreshCallback<PermissionsRequest> {

    public static final Parcelable.Creator<PermissionsRequestLaunchCallback> CREATOR =
            createCreator(PermissionsRequestLaunchCallback.class);

    public PermissionsRequestLaunchCallback() {
        super();
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    public PermissionsRequestLaunchCallback(@NonNull final Parcel in) {
        super(in);
    }

    /**
     * @return the first pending permissions request, or {@code null} when none is pending.
     */
    @Override
    public PermissionsRequest processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A null array from Gson is treated like an empty one, and no request is picked.
        final PermissionsRequest[] requests = ApiGsonBuilder.newBuilder().create()
                .fromJson(response.body, PermissionsRequest[].class);

        if (null != requests) {
            for (final PermissionsRequest request : requests) {
                // Response order decides the pick: for [non-pending, pending a, pending b],
                // request a is returned.
                if (PermissionsRequest.State.PENDING == request.getState()) {
                    return request;
                }
            }
        }
        return null;
    }

    @Override
    public void onSuccess(@NonNull final FragmentActivity activity,
            final PermissionsRequest result, final boolean isCachedResponse) {
        // With no pending request, or an activity already finishing, no screen is opened.
        if (null != result && !activity.isFinishing()) {
            final Intent intent = new Intent(activity, PermissionsRequestActivity.class);
            PermissionsRequestActivity.putPermissionsRequest(intent, result);
            activity.startActivity(intent);
        }
    }
}
