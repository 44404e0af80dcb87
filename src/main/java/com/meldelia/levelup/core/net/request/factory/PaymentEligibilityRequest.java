package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/payment_eligibility: whether the user can pay.
 */
public final class PaymentEligibilityRequest extends BaseRequestBuilder {

    public PaymentEligibilityRequest(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest build() {
        return newGetRequest("payment_eligibility", null);
    }
}
