/*
 * Shows an AlertDialog for a failed request. It takes the title and message from
 * ErrorMessageFormatter, so its wording follows that class. The context and response are held
 * until show is called, and nothing is computed before then.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.meldelia.levelup.core.net.NetworkResponse;

/**
 * A dialog that tells the user why a request failed, with the title and message that
 * {@link ErrorMessageFormatter} gives for the response.
 */
public final class NetworkErrorDialog {

    @NonNull
    private final Context context;

    @NonNull
    private final NetworkResponse response;

    /**
     * @param context  the activity to show the dialog in.
     * @param response the failed response.
     */
    public NetworkErrorDialog(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        this.context = context;
        this.response = response;
    }

    /**
     * Shows the dialog, with a button that closes it.
     */
    public void show() {
        // Each call builds and shows a new dialog, so calling show twice shows two dialogs. The OK
        // button has no listener and only dismisses the dialog. This support AlertDialog needs a
        // context with an AppCompat theme.
        new AlertDialog.Builder(context)
                .setTitle(ErrorMessageFormatter.getTitle(context, response))
                .setMessage(ErrorMessageFormatter.getMessage(context, response))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
