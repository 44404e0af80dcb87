/*
 * Handles the response to a sign-in request by storing the access token it returns, then telling
 * the subclass whether sign-in worked. processResponse is final and runs before either hook, so
 * onLoginSucceeded only runs after the token has been stored through AccessTokenProvider.
 * onSuccess and onFailure are final too: success goes only to onLoginSucceeded, and failure goes
 * to onLoginFailed and then to handleLoginError, which by default shows the base class's error
 * dialog. Progress and the empty parcel come from AbstractSubmitRequestCallback.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.AccessTokenProvider;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;

/**
 * The callback of a sign-in request (password, Facebook or Facebook link): it stores the access
 * token that the server gives, so later requests are made as the user.
 */
public abstract class AbstractLoginSubmitCallback
        extends AbstractSubmitRequestCallback<AccessToken> {

    protected AbstractLoginSubmitCallback() {
        super();
    }

    /**
     * The constructor of subclasses rebuilt from a parcel, which holds nothing.
     *
     * @param unused ignored.
     */
    protected AbstractLoginSubmitCallback(final byte unused) {
        // Passes the byte on to the parent's parcel constructor, which reads nothing, so a
        // subclass's CREATOR can build an instance without a parcel layout.
        super(unused);
    }

    @Override
    public final AccessToken processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // A failed response holds errors, not a token: nothing is stored, onFailure gets it.
        if (ResponseStatus.OK != response.status) {
            return null;
        }
        // Parsed with the same API Gson settings used for every other response in these callbacks.
        final AccessToken accessToken =
                ApiGsonBuilder.newBuilder().create().fromJson(response.body, AccessToken.class);

        // Only the token string is stored; later requests get it from AccessTokenProvider, not
        // from this object.
        AccessTokenProvider.setAccessToken(context, accessToken.getAccessToken());

        return accessToken;
    }

    @Override
    public final void onSuccess(@NonNull final FragmentActivity activity,
            final AccessToken result, final boolean isCachedResponse) {
        onLoginSucceeded(activity);
    }

    @Override
    public final void onFailure(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean willRetry) {
        // Order matters: the subclass can react, for example by resetting its form, before the
        // error dialog is built.
        onLoginFailed(activity, response, willRetry);
        // Its return value, whether the dialog was shown, is dropped here.
        handleLoginError(activity, response, willRetry);
    }

    /**
     * Called once the access token is stored.
     *
     * @param activity the activity of the worker.
     */
    public abstract void onLoginSucceeded(@NonNull FragmentActivity activity);

    /**
     * Called when the sign-in failed, before {@link #handleLoginError}. Does nothing by default.
     *
     * @param activity the activity of the worker.
     * @param response the failed response.
     * @param willRetry always false.
     */
    public void onLoginFailed(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean willRetry) {
    }

    /**
     * Show the error of a failed sign-in. By default the server's error is shown in a dialog.
     *
     * @param activity the activity of the worker.
     * @param response the failed response.
     * @param willRetry always false.
     * @return whether the error was shown.
     */
    public boolean handleLoginError(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean willRetry) {
        // Subclasses can override this to show the error another way, for example inline, and not
        // call onError.
        return onError(activity, response, willRetry);
    }
}
