/*
 * Static helpers for RxJava chains that load a User. One filter passes only successful results
 * that carry a value, and one error handler turns a failure into completion.
 */
package com.meldelia.levelup.ui.rx;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.data.api.Result;

import rx.Observable;

/**
 * Functions for chains that fetch the current {@link User} from the API.
 */
public final class UserResultFunctions {

    /**
     * @param result the result of a user request.
     * @return true when the request succeeded and the result holds a user.
     */
    public static boolean isValidResult(@NonNull final Result<User> result) {
        // A successful result with a null value is rejected as well.
        return result.isSuccessful() && null != result.getValue();
    }

    /**
     * Ends the chain quietly when fetching the user fails; what was emitted before stays.
     *
     * @param throwable the error.
     * @return an empty observable.
     */
    @NonNull
    public static Observable<User> resumeOnError(@NonNull final Throwable throwable) {
        // Downstream then gets onCompleted rather than onError.
        return Observable.empty();
    }

    /**
     * Throwing here, rather than only hiding the constructor, also blocks creating an instance
     * through reflection.
     */
    private UserResultFunctions() {
        throw new UnsupportedOperationException();
    }
}
