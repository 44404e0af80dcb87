package com.meldelia.levelup.cards;

import rx.Single;
import rx.functions.Func1;

/**
 * flatMap starts one status fetch per request; the router holds this fetcher to reach the use
 * case.
 */
final class StatusFetcher<T, R> implements rx.Single.Transformer {
    @Override
    public final Object call(final Object o) {
        final Single single = (Single)o;
        final Func1 flatMap = (Func1)new StatusTypeRouter(this);
        return single.flatMap(flatMap);
    }

    StatusFetcher(final CampaignStatusUseCase useCase) {
        this.useCase = useCase;
    }

    final CampaignStatusUseCase useCase;
}
