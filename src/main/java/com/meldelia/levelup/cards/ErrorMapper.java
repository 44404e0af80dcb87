/*
 * Turns a Throwable received by onErrorReturn into a LoyaltyResult error value, so a failed load
 * still emits a result.
 */
package com.meldelia.levelup.cards;

/**
 * Simple mapper for errors.
 */
final class ErrorMapper<T, R> implements rx.functions.Func1 {

    public static final ErrorMapper INSTANCE = new ErrorMapper<>();

    @Override
    public final Object call(Object receiver) {
        Throwable th = (Throwable) receiver;
        return LoyaltyResult.Companion.error(th);
    }
}
