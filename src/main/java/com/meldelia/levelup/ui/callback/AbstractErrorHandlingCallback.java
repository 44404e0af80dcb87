/*
 * Turns a worker's network response into either a success path or a failure path, and gives
 * subclasses hooks at each step. The final onResponse sends an OK response to the four-argument
 * onSuccess, which passes it to the three-argument hook. Any other status first asks shouldRetry,
 * then passes that answer to shouldIgnoreError and, unless the error is ignored, to onFailure. By
 * default onFailure calls onError, which shows the error in an AlertDialog. When willRetry is
 * true, the dialog's retry button calls retry, which does nothing here, so only subclasses that
 * can resend a request make that button useful.
 */
package com.meldelia.levelup.ui.callback;

import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ErrorMessageFormatter;

/**
 * A {@link RefreshCallback} that splits the response into success and failure. A failure shows
 * the server's error in a dialog which, when the request may be sent again, offers to retry it.
 *
 * @param <T> the type of the processed result.
 */
public abstract class AbstractErrorHandlingCallback<T extends Parcelable>
        extends RefreshCallback<T> {

    protected AbstractErrorHandlingCallback() {
        super();
    }

    /**
     * @param in the parcel written by {@link #writeToParcel}.
     */
    protected AbstractErrorHandlingCallback(@NonNull final Parcel in) {
        // Hands the parcel to RefreshCallback; this class adds no fields, so it reads nothing
        // itself.
        super(in);
    }

    /**
     * Final, so every subclass goes through the same order: status check, then shouldRetry,
     * shouldIgnoreError, onFailure.
     */
    @Override
    public final void onResponse(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final T result,
            final boolean isCachedResponse) {
        // Only OK counts as success; every other status takes the failure path, including network
        // and server errors.
        if (ResponseStatus.OK == response.status) {
            onSuccess(activity, response, result, isCachedResponse);
        } else {
            // Computed once and passed on, so the ignore decision and the dialog's buttons always
            // agree on whether a retry is offered.
            final boolean willRetry = shouldRetry(activity, response, isCachedResponse);

            // A subclass can return true here to drop an error it handles another way; then
            // neither onFailure nor onError runs.
            if (!shouldIgnoreError(activity, response, willRetry)) {
                onFailure(activity, response, willRetry);
            }
        }
    }

    /**
     * Called with a successful response; calls {@link #onSuccess(FragmentActivity, Parcelable,
     * boolean)}.
     *
     * @param activity the activity of the worker.
     * @param response the response.
     * @param result the processed result.
     * @param isCachedResponse whether the cache held rows before the response was processed.
     */
    public void onSuccess(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final T result,
            final boolean isCachedResponse) {
        // Drops the response, so subclasses that only need the result override the shorter hook.
        onSuccess(activity, result, isCachedResponse);
    }

    /**
     * Called with the result of a successful response. Does nothing by default.
     *
     * @param activity the activity of the worker.
     * @param result the processed result.
     * @param isCachedResponse whether the cache held rows before the response was processed.
     */
    public void onSuccess(@NonNull final FragmentActivity activity, final T result,
            final boolean isCachedResponse) {
    }

    /**
     * @param activity the activity of the worker.
     * @param response the failed response.
     * @param isCachedResponse whether the cache held rows before the response was processed.
     * @return whether the error dialog offers to send the request again. False by default.
     */
    public boolean shouldRetry(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean isCachedResponse) {
        // By default no retry is offered, so onError shows only an OK button.
        return false;
    }

    /**
     * @param activity the activity of the worker.
     * @param response the failed response.
     * @param willRetry whether the request may be sent again.
     * @return whether to skip {@link #onFailure}. False by default.
     */
    public boolean shouldIgnoreError(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean willRetry) {
        return false;
    }

    /**
     * Called with a failed response; calls {@link #onError}.
     *
     * @param activity the activity of the worker.
     * @param response the failed response.
     * @param willRetry whether the request may be sent again.
     */
    public void onFailure(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean willRetry) {
        // Subclasses that override onFailure decide whether onError still runs;
        // AbstractLoginSubmitCallback reaches it through handleLoginError.
        onError(activity, response, willRetry);
    }

    /**
     * Show the error of a failed response in a dialog. When {@code willRetry}, the dialog offers
     * to send the request again.
     *
     * @param activity the activity of the worker.
     * @param response the failed response.
     * @param willRetry whether the request may be sent again.
     * @return whether the error was shown.
     */
    public boolean onError(@NonNull final FragmentActivity activity,
            @NonNull final NetworkResponse response, final boolean willRetry) {
        // A finishing activity should not get a new dialog, so nothing is built and false tells
        // the caller no error was shown.
        if (activity.isFinishing()) {
            return false;
        }

        // The title and message are both taken from the response by ErrorMessageFormatter, so the
        // user sees the server's own error.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(ErrorMessageFormatter.getTitle(activity, response))
                .setMessage(ErrorMessageFormatter.getMessage(activity, response));

        if (willRetry) {
            // The listener keeps the activity from this call, so retry is given the same activity
            // that showed the dialog.
            builder.setPositiveButton(R.string.levelup_generic_retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            retry(activity);
                        }
                    });
            // A null listener means Cancel only dismisses the dialog and nothing is resent.
            builder.setNegativeButton(R.string.levelup_generic_cancel, null);
        } else {
            // With no retry offered, a single OK button dismisses the dialog.
            builder.setPositiveButton(R.string.levelup_generic_ok, null);
        }

        // show both builds and displays the dialog; the result is true even though the user has
        // not yet seen or answered it.
        builder.show();
        return true;
    }

    /**
     * Send the request again. Does nothing by default.
     *
     * @param activity the activity of the worker.
     */
    protected void retry(@NonNull final FragmentActivity activity) {
    }
}
