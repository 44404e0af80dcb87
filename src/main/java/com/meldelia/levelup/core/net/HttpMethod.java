/*
 * Constant names are used as strings: sent as the HTTP method and parceled by name.
 */
package com.meldelia.levelup.core.net;

/**
 * The HTTP methods a {@link LevelUpRequest} can be sent with.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
