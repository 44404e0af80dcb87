/*
 * Turns a failed API result into an IllegalStateException and logs it to Crashlytics without
 * throwing it. The class offers only the static handle method and can't be instantiated.
 */
package com.meldelia.levelup.ui.helper;

import android.support.annotation.NonNull;

import com.meldelia.levelup.data.api.Result;

/**
 * Reports failed API {@link Result}s to Crashlytics, as {@link com.meldelia.levelup.rx.LoggingSubscriber}
 * does for errors.
 */
public final class ResultHandler {

    /**
     * Reports the result if its request failed; a successful result is left alone.
     *
     * @param result the result of an API request.
     */
    public static void handle(@NonNull final Result<?> result) {
        // Nothing is logged unless Fabric has been initialized, so the call does nothing before
        // Crashlytics is set up.
        if (!result.isSuccessful() && io.fabric.sdk.android.Fabric.isInitialized()) {
            // The message carries the result's status and error message, so reports of different
            // failures can be told apart.
            com.crashlytics.android.Crashlytics.logException(new IllegalStateException(
                    "Request failed with status " + result.status + ": " + result.errorMessage));
        }
    }

    private ResultHandler() {
        // Throws even when the constructor is reached through reflection, which keeps the class
        // static-only.
        throw new UnsupportedOperationException();
    }
}
