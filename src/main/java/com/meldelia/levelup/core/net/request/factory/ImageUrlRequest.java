/*
 * Builds the GET for a campaign image under v14, not the base class's v15, so it creates the
 * ApiRequest directly instead of calling newRequest.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;

import java.util.HashMap;
import java.util.Map;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v14/campaigns/{id}/image: a campaign's image, sized for the screen's density.
 */
public final class ImageUrlRequest extends BaseRequestBuilder {

    public ImageUrlRequest(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest build(final long campaignId) {
        final Map<String, String> query = new HashMap<>();
        // String.valueOf writes the float density as it is, so a density of 2.0 is sent as
        // density=2.0.
        query.put("density", String.valueOf(context.getResources().getDisplayMetrics().density));
        return new ApiRequest(context, HttpMethod.GET, "v14", "campaigns/" + campaignId + "/image",
                query, null, accessTokenRetriever);
    }
}
