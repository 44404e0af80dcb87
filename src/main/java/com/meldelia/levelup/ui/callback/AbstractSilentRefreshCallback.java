/*
 * Base for refreshes the user did not ask for: it overrides only onError to return false, so a
 * failure never opens the error dialog. The rest of the parent's flow still runs, so onFailure and
 * shouldIgnoreError are still called and subclasses can react to a failure quietly. No progress
 * hooks are overridden here.
 */
package com.meldelia.levelup.ui.callback;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.net.NetworkResponse;

/**
 * An {@link AbstractErrorHandlingCallback} for a refresh the user did not ask for: it shows
 * neither progress nor errors.
 *
 * @param <T> the type of the processed result.
 */
public abstract class AbstractSilentRefreshCallback<T extends Parcelable>
        extends AbstractErrorHandlingCallback<T> {

    protected AbstractSilentRefreshCallback() {
        super();
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    protected AbstractSilentRefreshCallback(@NonNull final Parcel in) {
        super(in);
    }

    /**
     * Errors are not shown.
     *
     * @return false.
     */
    @Override
    public boolean onError(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean willRetry) {
        // onFailure's default calls this and ignores the result; a subclass's onFailure still gets
        // every failure.
        return false;
    }
}
