/*
 * Builds the requests that list the user's permission requests, fetch one by id, and accept or
 * reject one. Each takes the id per call, and none keeps state between calls.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/permissions_requests: the user's permission requests.
 */
public final class PermissionsRequestRequestFactory extends BaseRequestBuilder {

    public PermissionsRequestRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildRequest() {
        return newGetRequest("permissions_requests", null);
    }

    /** GET v15/permissions_requests/id: one of the user's permission requests. */
    public LevelUpRequest buildRequest(final long id) {
        return newGetRequest("permissions_requests/" + id, null);
    }

    /** POST v15/permissions_requests/id/accept: the user accepts one of their permission requests. */
    public LevelUpRequest buildAcceptRequest(final long id) {
        // Accept and reject send a POST with neither a query nor a body. The last path segment
        // carries the action, so the two requests differ only in that word.
        return newRequest(HttpMethod.POST, "permissions_requests/" + id + "/accept", null, null);
    }

    /** POST v15/permissions_requests/id/reject: the user declines one of their permission requests. */
    public LevelUpRequest buildRejectRequest(final long id) {
        return newRequest(HttpMethod.POST, "permissions_requests/" + id + "/reject", null, null);
    }
}
