package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;

/**
 * The callback of an access token downgrade: it reads the downgraded token, which is not stored,
 * and hands it to {@link #onSuccess(FragmentActivity, AccessToken)}.
 */
public abstract class AbstractDowngradeAccessTokenCallback
        extends AbstractRetryingRefreshCallback<AccessToken> {

    /**
     * @param request the downgrade request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    protected AbstractDowngradeAccessTokenCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        super(request, fragmentTag);
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    protected AbstractDowngradeAccessTokenCallback(@NonNull final Parcel in) {
        super(in);
    }

    @Override
    public final AccessToken processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        return ApiGsonBuilder.newBuilder().create().fromJson(response.body, AccessToken.class);
    }

    @Override
    public final void onSuccess(@NonNull final FragmentActivity activity,
            final AccessToken result, final boolean isCachedResponse) {
        onSuccess(activity, result);
    }

    /**
     * @param activity the activity of the worker.
     * @param token the downgraded access token.
     */
    public abstract void onSuccess(@NonNull FragmentActivity activity, @NonNull AccessToken token);
}
