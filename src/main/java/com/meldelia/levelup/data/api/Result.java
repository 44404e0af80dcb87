/*
 * Holds the outcome of one API request; the constructor with the extra byte parameter marks
 * failure. Success means only that error is null, so a successful Result may still carry a null
 * value.
 */
package com.meldelia.levelup.data.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.ResponseStatus;

/**
 * The outcome of an API request: the model its response held, or the response that failed.
 *
 * @param <T> the model.
 */
public final class Result<T> {

    /**
     * The status of the response.
     */
    @NonNull
    public final ResponseStatus status;

    /**
     * The response the result was read from.
     */
    @NonNull
    public final NetworkResponse response;

    /**
     * The response of a failed request, or {@code null} for a successful one.
     */
    @Nullable
    public final NetworkResponse error;

    /**
     * The message of the first error a failed response lists, or {@code null}.
     */
    @Nullable
    public final String errorMessage;

    @Nullable
    private final T value;

    /**
     * A successful result.
     */
    public Result(@NonNull final NetworkResponse response, @Nullable final T value) {
        this.status = response.status;
        this.response = response;
        this.error = null;
        this.errorMessage = null;
        this.value = value;
    }

    /**
     * A failed result.
     *
     * @param error the response that failed.
     */
    public Result(@NonNull final NetworkResponse error, final byte failed) {
        // On failure response and error name the same object, so callers can read either one.
        this.status = error.status;
        this.response = error;
        this.error = error;
        // hasErrors is checked before get(0); a failed response that lists no errors leaves
        // errorMessage null.
        this.errorMessage = error.hasErrors() ? error.errors.get(0).getMessage() : null;
        this.value = null;
    }

    public boolean isSuccessful() {
        // The status plays no part here; only the constructor that was used does.
        return null == error;
    }

    public boolean isSuccess() {
        return isSuccessful();
    }

    @Nullable
    public T getValue() {
        return value;
    }
}
