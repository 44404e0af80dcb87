/*
 * Builds the GET for the user's payment token with no query and no body; PaymentEligibilityRequest
 * sends the same request.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/payment_token: the token the user pays with.
 */
public final class PaymentTokenRequestBuilder extends BaseRequestBuilder {

    public PaymentTokenRequestBuilder(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildRequest() {
        return newGetRequest("payment_token", null);
    }
}
