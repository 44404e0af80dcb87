/*
 * Builds the POST requests for buying a reward and for transferring one. Each serializes its model
 * with toJson and nests it under a single key named for the resource, so the model's fields become
 * the inner object.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.model.RewardPurchase;
import com.meldelia.levelup.core.model.RewardTransfer;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * POST v15/reward_purchases with {@code {"reward_purchase": {...}}}: buys a purchasable reward;
 * POST v15/reward_transfers with {@code {"reward_transfer": {...}}}: passes a reward on.
 */
public final class RewardRequestFactory extends BaseRequestBuilder {

    public RewardRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public LevelUpRequest buildPurchaseRequest(final RewardPurchase purchase) {
        return newRequest(HttpMethod.POST, "reward_purchases", null,
                wrap("reward_purchase", toJson(purchase)));
    }

    public LevelUpRequest buildTransferRequest(final RewardTransfer transfer) {
        // This has the same shape as the purchase; only the path and the wrapping key change.
        return newRequest(HttpMethod.POST, "reward_transfers", null,
                wrap("reward_transfer", toJson(transfer)));
    }
}
