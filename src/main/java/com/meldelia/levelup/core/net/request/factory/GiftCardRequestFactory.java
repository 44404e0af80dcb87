/*
 * Builds the POST that creates a gift card value order, sending the order model as API JSON made
 * by toJson.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * POST v15/gift_card_value_orders with {@code {"gift_card_value_order": {...}}}: buys a gift card.
 */
public final class GiftCardRequestFactory extends BaseRequestBuilder {

    public GiftCardRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildCreateGiftCardOrderRequest(final GiftCardValueOrder order) {
        // The body is exactly what ApiGsonBuilder produces for the order, with no wrapping added
        // here; the access token source comes from the constructor.
        return newRequest(HttpMethod.POST, "gift_card_value_orders", null, toJson(order));
    }
}
