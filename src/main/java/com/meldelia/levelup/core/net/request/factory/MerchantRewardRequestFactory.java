/*
 * Builds the request that lists one merchant's rewards and the request that pauses or resumes one
 * of them. The merchant id comes with each call, so one factory serves any merchant. Both requests
 * go through the base builder, and only the pause toggle builds a JSON body.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.location.Location;

import com.google.gson.JsonObject;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * A merchant's rewards for the user: GET v15/merchants/{id}/rewards (near {@code lat}, {@code lng} when known) and PUT v15/merchants/{id}/rewards/{reward id} with {@code {"reward": {"paused"}}}.
 */
public final class MerchantRewardRequestFactory extends BaseRequestBuilder {

    public MerchantRewardRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest createRewardListRequest(final long merchantId, final Location location) {
        // The position, if one is given, is turned into query parameters by locationQuery, the
        // same helper the partner locations request uses.
        return newGetRequest("merchants/" + merchantId + "/rewards", locationQuery(location));
    }

    public LevelUpRequest createRewardRequest(final long merchantId, final String rewardId,
            final boolean paused) {
        // The body holds only the paused flag, and wrap nests it under "reward". The merchant id
        // and the reward id are joined into the path by plain string concatenation.
        final JsonObject reward = new JsonObject();
        reward.addProperty("paused", paused);
        return newRequest(HttpMethod.PUT, "merchants/" + merchantId + "/rewards/" + rewardId, null,
                wrap("reward", reward));
    }
}
