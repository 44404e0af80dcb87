package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.PurchasableReward;

import io.reactivex.Single;

import java.util.List;

/**
 * {@code retrofit2.http Retrofit} service for {@code purchasable_rewards} endpoints.
 */
public interface PurchasableRewardService {

    /**
     * Gets the list of {@link PurchasableReward PurchasableRewards} for a given app ID.
     *
     * @param appId the app ID to get the {@linkplain PurchasableReward
     *              PurchasableRewards} for.
     * @return The list of purchasable rewards.
     */
    @retrofit2.http.GET("v15/apps/{app_id}/purchasable_rewards")
    Single<List<PurchasableReward>> get(
        @retrofit2.http.Path("app_id") final long appId
    );

}
