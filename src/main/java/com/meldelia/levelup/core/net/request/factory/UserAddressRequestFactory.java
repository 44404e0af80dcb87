/*
 * Builds the GET for the user's addresses with no query and no body, the same request that
 * UserAddressListRequestFactory builds.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/user_addresses: the user's addresses.
 */
public final class UserAddressRequestFactory extends BaseRequestBuilder {

    public UserAddressRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildListAddressesRequest() {
        return newGetRequest("user_addresses", null);
    }
}
