/*
 * Gives the title and message shown for a failed NetworkResponse. getMessage(response) reads only
 * the first server error, and getMessage(context, response) adds a generic fallback from
 * resources. getTitle returns the same default title for every response. The remaining methods
 * lead to these two, so a change to the two-argument getMessage also changes getErrorMessage,
 * format and create.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.ui.R;

import java.util.List;

/**
 * Turns a failed {@link NetworkResponse} into the title and message shown to the user: the
 * message of the first error that the server sent, or a generic message when it sent none.
 */
public final class ErrorMessageFormatter {

    private ErrorMessageFormatter() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param response the failed response.
     * @return the message of the first error that the server sent, or null if it sent none.
     */
    @Nullable
    public static String getMessage(@NonNull final NetworkResponse response) {
        // The error list is read only after hasErrors reports errors. Otherwise null tells the
        // caller to fall back.
        if (!response.hasErrors()) {
            return null;
        }

        @SuppressWarnings("unchecked")
        final List<Error> errors = response.errors;

        // Later errors are dropped. If the server sends two errors, only the first one's message
        // is shown.
        return errors.get(0).getMessage();
    }

    /**
     * @param context  the context.
     * @param response the failed response.
     * @return the message of the first error that the server sent, or a generic message.
     */
    @NonNull
    public static String getMessage(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        final String message = getMessage(response);

        // Null arrives both when the response had no errors and when the first error's getMessage
        // returned null. Either way the generic resource text is used.
        if (null == message) {
            return context.getString(R.string.levelup_error_dialog_msg_generic);
        }

        return message;
    }

    /**
     * @param context  the context.
     * @param response the failed response.
     * @return the title of the error.
     */
    @NonNull
    public static String getTitle(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        // The response is not looked at; every failure gets the same default title.
        return context.getString(R.string.levelup_error_dialog_title_default);
    }

    /**
     * Same as {@link #getTitle(Context, NetworkResponse)}.
     */
    @NonNull
    public static String getErrorTitle(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        return getTitle(context, response);
    }

    /**
     * Same as {@link #getMessage(Context, NetworkResponse)}.
     */
    @NonNull
    public static String getErrorMessage(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        return getMessage(context, response);
    }

    /**
     * Same as {@link #getMessage(Context, NetworkResponse)}.
     */
    @NonNull
    public static String format(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        return getMessage(context, response);
    }

    /**
     * Same as {@link #getMessage(Context, NetworkResponse)}.
     */
    @NonNull
    public static String create(@NonNull final Context context,
            @NonNull final NetworkResponse response) {
        return getMessage(context, response);
    }
}
