package com.meldelia.levelup.data.repository;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiServices;
import com.meldelia.levelup.core.net.api.PurchasableRewardService;

/**
 * Holds the API for rewards available for purchase.
 */
public class PurchasableRewardsRepository {

    /**
     * API for rewards available for purchase.
     */
    @NonNull
    public final PurchasableRewardService purchasableRewards;

    /**
     * The data source is used once to build the service and is not kept.
     */
    public PurchasableRewardsRepository(@NonNull final ApiDataSource dataSource) {
        // The service comes from ApiServices, so its requests go through the given data source.
        final PurchasableRewardService r = ApiServices.purchasableRewards(dataSource);
        purchasableRewards = r;
    }
}
