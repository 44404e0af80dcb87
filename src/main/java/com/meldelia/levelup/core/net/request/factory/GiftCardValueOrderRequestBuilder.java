/*
 * Builds the POST that submits a gift card value order; it is the same request
 * GiftCardRequestFactory builds, from the same toJson conversion.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * POST v15/gift_card_value_orders with the order under its root key {@code gift_card_value_order}: buys credit.
 */
public final class GiftCardValueOrderRequestBuilder extends BaseRequestBuilder {

    public GiftCardValueOrderRequestBuilder(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildOrderRequest(final GiftCardValueOrder order) {
        // The request has no query. The token source given to the constructor goes with it, and
        // the body has whatever shape ApiGsonBuilder writes for the order.
        return newRequest(HttpMethod.POST, "gift_card_value_orders", null, toJson(order));
    }
}
