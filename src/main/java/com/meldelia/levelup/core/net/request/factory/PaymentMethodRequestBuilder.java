/*
 * Builds the GET for the user's payment method with no query and no body;
 * PaymentMethodRequestFactory builds the same request under another method name.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/payment_method: the user's payment method.
 */
public final class PaymentMethodRequestBuilder extends BaseRequestBuilder {

    public PaymentMethodRequestBuilder(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildRequest() {
        return newGetRequest("payment_method", null);
    }
}
