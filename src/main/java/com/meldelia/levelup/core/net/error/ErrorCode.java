/*
 * Enum of known API error codes, each holding the raw string key used for it in error JSON.
 */
package com.meldelia.levelup.core.net.error;

/**
 * The machine-readable code of an API error (the {@code code} of an error).
 */
public enum ErrorCode {
    CART_INVALID("cart_invalid");

    public final String key;

    ErrorCode(final String key) {
        this.key = key;
    }
}
