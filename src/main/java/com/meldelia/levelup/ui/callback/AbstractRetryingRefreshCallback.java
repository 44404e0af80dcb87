/*
 * Base class for refresh callbacks that keep their request so a failed call can be resent. The
 * request, the caller's fragment tag and the retry flag are set in the constructor and written to
 * and read from the parcel in the same order, after the parent's fields. showProgress and
 * hideProgress are tied to request start and finish. shouldRetry turns on the error dialog's retry
 * button only for network and server errors, and retry then adds a new worker fragment with the
 * same request and this same callback, so the resent request comes back through the same hooks.
 */
package com.meldelia.levelup.ui.callback;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * An {@link AbstractErrorHandlingCallback} that keeps its request, so that a request which failed
 * on the network or on the server can be sent again from the error dialog.
 *
 * @param <T> the type of the processed result.
 */
public abstract class AbstractRetryingRefreshCallback<T extends Parcelable>
        extends AbstractErrorHandlingCallback<T> {

    /** The request, sent again on retry. */
    @NonNull
    protected final LevelUpRequest request;

    /** The tag of the fragment that the caller uses for this refresh. */
    @NonNull
    protected final String fragmentTag;

    /**
     * Fixed at construction and kept across parceling; when false, shouldRetry always returns
     * false.
     */
    private final boolean retryEnabled;

    /**
     * @param request the request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     */
    protected AbstractRetryingRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag) {
        // Retry is on unless a subclass uses the three-argument constructor.
        this(request, fragmentTag, true);
    }

    /**
     * @param request the request.
     * @param fragmentTag the tag of the fragment that the caller uses for this refresh.
     * @param retryEnabled whether a failed request may be sent again.
     */
    protected AbstractRetryingRefreshCallback(@NonNull final LevelUpRequest request,
            @NonNull final String fragmentTag, final boolean retryEnabled) {
        super();
        this.request = request;
        this.fragmentTag = fragmentTag;
        this.retryEnabled = retryEnabled;
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    protected AbstractRetryingRefreshCallback(@NonNull final Parcel in) {
        super(in);
        // The reads must stay in the order writeToParcel writes: parent fields, request, tag, then
        // the flag.
        request = in.readParcelable(LevelUpRequest.class.getClassLoader());
        fragmentTag = in.readString();
        // Parcel has no boolean writer used here, so the flag travels as an int: 1 for true, 0 for
        // false.
        retryEnabled = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writing the parent's fields first matches the constructor, which calls super(in) before
        // reading its own.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(request, flags);
        dest.writeString(fragmentTag);
        dest.writeInt(retryEnabled ? 1 : 0);
    }

    @Override
    public void onRequestStarted(@NonNull final FragmentActivity activity) {
        // Routes the parent's request-start hook to one method that subclasses override to show a
        // spinner or similar.
        showProgress(activity);
    }

    @Override
    public void onRequestFinished(@NonNull final FragmentActivity activity) {
        // Paired with onRequestStarted, so anything shown there is hidden again when the request
        // ends.
        hideProgress(activity);
    }

    /**
     * Show progress while the request runs. Does nothing by default.
     *
     * @param activity the activity of the worker.
     */
    public void showProgress(@NonNull final FragmentActivity activity) {
    }

    /**
     * Hide what {@link #showProgress} showed. Does nothing by default.
     *
     * @param activity the activity of the worker.
     */
    public void hideProgress(@NonNull final FragmentActivity activity) {
    }

    /**
     * @return whether the error dialog offers to send the request again. When retry is enabled,
     *         requests that failed on the network or on the server may be sent again.
     */
    @Override
    public boolean shouldRetry(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean isCachedResponse) {
        // Example: retry enabled and status ERROR_NETWORK gives true; status ERROR_SERVER also
        // gives true; any other failed status, or retry disabled, gives false, and the dialog
        // shows only OK.
        return retryEnabled && (ResponseStatus.ERROR_NETWORK == response.status
                || ResponseStatus.ERROR_SERVER == response.status);
    }

    /**
     * Send the request again, with this callback.
     *
     * @param activity the activity of the worker.
     */
    @Override
    protected void retry(@NonNull final FragmentActivity activity) {
        // Passing this callback means the resent request reports back to the same instance, with
        // its request, tag and flag unchanged; adding while allowing state loss keeps the add from
        // being refused after the activity's state is saved.
        LevelUpWorkerFragment.addFragmentAllowingStateLoss(activity.getSupportFragmentManager(),
                request, this);
    }
}
