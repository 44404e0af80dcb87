/*
 * Builds the GET for what to show after an order, keyed by the order's UUID.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * GET v15/orders/{uuid}/interstitial: what to show after an order.
 */
public final class ReceiptRequestFactory extends BaseRequestBuilder {

    public ReceiptRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildInterstitialRequest(final String orderUuid) {
        // The UUID is joined into the path as given, with no check that it is set or well formed;
        // a null becomes the text "null" in the path.
        return newGetRequest("orders/" + orderUuid + "/interstitial", null);
    }
}
