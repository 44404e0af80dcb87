/*
 * Loads a permissions request and passes it to the subclass without storing it. processResponse
 * parses an OK body into a PermissionsRequest; any other status is thrown as a
 * LevelUpResponseException carrying the response. The final onSuccess forwards the parsed result
 * to the abstract onPermissionsRequestLoaded, so subclasses only see a request that loaded. Retry
 * and progress come from AbstractRetryingRefreshCallback.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.PermissionsRequest;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * The callback of a permissions request lookup: it reads the permissions request and hands it to
 * {@link #onPermissionsRequestLoaded}.
 */
public abstract class AbstractPermissionsRequestCallback
        extends AbstractRetryingRefreshCallback<PermissionsRequest> {

    /**
     * @param request the permissions request lookup.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    protected AbstractPermissionsRequestCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    protected AbstractPermissionsRequestCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public final PermissionsRequest processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response)
            throws LevelUpWorkerFragment.LevelUpResponseException {
        // A failed response (such as another user's request) goes to onFailure.
        if (ResponseStatus.OK != response.status) {
            // Unlike the callbacks here that return null for a failed response, this one throws
            // and puts the response in the exception; the second argument is null.
            throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
        }

        // Parsed only; nothing is written to a content provider, so the subclass gets the only
        // copy.
        return ApiGsonBuilder.newBuilder().create()
                .fromJson(response.body, PermissionsRequest.class);
    }

    @Override
    public final void onSuccess(@NonNull final FragmentActivity activity,
            final PermissionsRequest result, final boolean isCachedResponse) {
        // Final, so subclasses cannot skip onPermissionsRequestLoaded; the result is never null
        // here when processResponse returned normally.
        onPermissionsRequestLoaded(activity, result);
    }

    /**
     * @param activity the activity of the worker.
     * @param result the permissions request.
     */
    public abstract void onPermissionsRequestLoaded(@NonNull FragmentActivity activity,
            @NonNull PermissionsRequest result);
}
