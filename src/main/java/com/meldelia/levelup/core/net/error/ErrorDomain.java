/*
 * Enum of the objects an API error can concern, each holding its raw string key from error JSON.
 */
package com.meldelia.levelup.core.net.error;

/**
 * The object an API error is about (the {@code object} of an error).
 */
public enum ErrorDomain {
    ORDER("order");

    public final String key;

    ErrorDomain(final String key) {
        this.key = key;
    }
}
