/*
 * Builds the GET for the user's payment method with no query and no body; it matches the request
 * from PaymentMethodRequestBuilder.buildRequest.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/payment_method: the user's payment method.
 */
public final class PaymentMethodRequestFactory extends BaseRequestBuilder {

    public PaymentMethodRequestFactory(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest getPaymentMethodRequest() {
        return newGetRequest("payment_method", null);
    }
}
