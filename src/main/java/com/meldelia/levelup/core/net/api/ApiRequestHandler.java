package com.meldelia.levelup.core.net.api;

/**
 * Supplies the user's access token to the requests of an {@link ApiDataSource}.
 */
public interface ApiRequestHandler {

    /**
     * @return the access token, or {@code null} if no user is signed in.
     */
    String getAccessToken();
}
