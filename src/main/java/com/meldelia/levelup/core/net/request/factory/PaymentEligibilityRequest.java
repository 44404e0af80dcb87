/*
 * Builds the payment eligibility GET with no query and no body. It hits the same endpoint as
 * PaymentTokenRequestBuilder; only the way callers read the response differs.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/payment_token: whether the user can pay. The caller stores the answer as the payment
 * token (PaymentEligibilityCallbacks hands it to a payment token refresh callback); a user who
 * can't pay gets a not-found error.
 */
public final class PaymentEligibilityRequest extends BaseRequestBuilder {

    public PaymentEligibilityRequest(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest build() {
        return newGetRequest("payment_token", null);
    }
}
