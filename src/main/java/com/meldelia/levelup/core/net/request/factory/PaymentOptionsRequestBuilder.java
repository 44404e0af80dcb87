/*
 * Builds the read of the user's payment options summary and the write of their payment preference.
 * The two are separate calls that share no state.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.model.PaymentPreference;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * The user's payment options: GET v15/payment_options_summary and
 * PUT v15/payment_preference with {@code {"payment_preference": {...}}}.
 */
public final class PaymentOptionsRequestBuilder extends BaseRequestBuilder {

    public PaymentOptionsRequestBuilder(final Context context,
            final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildGetRequest() {
        return newGetRequest("payment_options_summary", null);
    }

    public LevelUpRequest buildUpdateRequest(final PaymentPreference paymentPreference) {
        // toJson serializes the preference, and wrap nests it under "payment_preference". The PUT
        // goes to a different path from the one the GET reads.
        return newRequest(HttpMethod.PUT, "payment_preference", null,
                wrap("payment_preference", toJson(paymentPreference)));
    }
}
