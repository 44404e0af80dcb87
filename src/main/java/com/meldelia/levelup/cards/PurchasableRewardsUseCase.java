/*
 * Use case that loads the purchasable rewards for one campaign from the repository and emits them
 * as a list through the UseCase subscription methods.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.PurchasableReward;
import com.meldelia.levelup.data.repository.PurchasableRewardsRepository;
import com.meldelia.levelup.util.RxInterop;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PurchasableRewardsUseCase extends UseCase<List<? extends PurchasableReward>> {
    private final long campaignId;
    private final PurchasableRewardsRepository repository;

    public PurchasableRewardsUseCase(final long campaignId,
            final PurchasableRewardsRepository repository) {
        super();
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.campaignId = campaignId;
        this.repository = repository;
    }

    @Override
    public final rx.Observable<List<? extends PurchasableReward>> createObservable() {
        final PurchasableRewardsRepository repository = this.repository;
        final long campaignId = this.campaignId;
        return (rx.Observable) RxInterop.toV1Single(repository.purchasableRewards.get(campaignId))
                .toObservable();
    }

}
