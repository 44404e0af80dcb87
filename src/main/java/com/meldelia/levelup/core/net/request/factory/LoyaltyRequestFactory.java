/*
 * Builds the GET for the user's loyalty at one merchant under v15, carrying the token source given
 * at construction; for example, merchant 9 gives merchants/9/loyalty.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/merchants/{id}/loyalty: the user's loyalty at a merchant.
 */
public final class LoyaltyRequestFactory extends BaseRequestBuilder {

    public LoyaltyRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest getLoyaltyRequest(final long merchantId) {
        return newGetRequest("merchants/" + merchantId + "/loyalty", null);
    }
}
