/*
 * Builds the GET for a location's image with a density query through the base class's newRequest,
 * so it lands under v15 with no access token source.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * GET v15/locations/{id}/image: a location's image, sized for the screen's density.
 */
public final class LocationImageRequestBuilder extends BaseRequestBuilder {

    public LocationImageRequestBuilder(final Context context) {
        super(context);
    }

    public ApiRequest buildRequest(final Context context, final long locationId) {
        final Map<String, String> query = new HashMap<>();
        // The density comes from the context passed to this method; for example, 1.5 is sent as
        // density=1.5.
        query.put("density", String.valueOf(context.getResources().getDisplayMetrics().density));
        return newRequest(HttpMethod.GET, "locations/" + locationId + "/image", query, null);
    }
}
