/*
 * Used with onErrorReturn. It ignores the Throwable and returns the PermissionDenied singleton, so
 * any upstream error is reported as denied permission.
 */
package com.meldelia.levelup.cards;

/**
 * Maps any error to {@link LocationsResult.PermissionDenied}.
 */
final class PermissionDeniedMapper<T, R> implements rx.functions.Func1 {

    public static final PermissionDeniedMapper INSTANCE = new PermissionDeniedMapper<>();

    @Override
    public final Object call(Object receiver) {
        return LocationsResult.PermissionDenied.INSTANCE;
    }
}
