/*
 * Sorts each outcome of a request into one status. HTTP codes map through fromHttpCode, while
 * LevelUpConnection sets the network, size and URL failures directly. Constant names are parceled
 * by NetworkResponse, so renaming one breaks reading back older parcels.
 */
package com.meldelia.levelup.core.net;

/**
 * The outcome of a request sent by {@link LevelUpConnection}.
 */
public enum ResponseStatus {
    /**
     * A 2xx response other than 202.
     */
    OK,
    /**
     * 202: the server accepted the request and is still working on it.
     */
    PROCESSING,
    /**
     * 404.
     */
    ERROR_NOT_FOUND,
    /**
     * Any other 4xx.
     */
    ERROR_BAD_REQUEST,
    /**
     * 5xx.
     */
    ERROR_SERVER,
    /**
     * No response: the connection failed.
     */
    ERROR_NETWORK,
    /**
     * The response could not be parsed.
     */
    ERROR_PARSING,
    /**
     * The response body was larger than {@link LevelUpConnection} reads.
     */
    ERROR_RESPONSE_TOO_LARGE,
    /**
     * Anything else.
     */
    ERROR_UNKNOWN;

    /**
     * @param code an HTTP status code.
     * @return the status for it.
     */
    public static ResponseStatus fromHttpCode(final int code) {
        // 202 is tested before the 2xx range, since 202 also falls in that range and would
        // otherwise give OK.
        if (202 == code) {
            return PROCESSING;
        }
        if (code >= 200 && code < 300) {
            return OK;
        }
        // 404 is likewise tested before the 4xx range. For example, 404 gives ERROR_NOT_FOUND
        // while 401 gives ERROR_BAD_REQUEST.
        if (404 == code) {
            return ERROR_NOT_FOUND;
        }
        if (code >= 400 && code < 500) {
            return ERROR_BAD_REQUEST;
        }
        if (code >= 500 && code < 600) {
            return ERROR_SERVER;
        }
        // Reached for 1xx, 3xx, 600 and above, and negative values such as -1. For example, 304
        // gives ERROR_UNKNOWN.
        return ERROR_UNKNOWN;
    }
}
