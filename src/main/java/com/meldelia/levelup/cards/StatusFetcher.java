/*
 * The transformer returned by statusTransformer. It flatMaps each RepresentationRequest through
 * StatusTypeRouter, so requests can be in flight together and their states may arrive in
 * completion order rather than request order.
 */
package com.meldelia.levelup.cards;

import rx.Observable;
import rx.functions.Func1;

final class StatusFetcher<T, R> implements rx.Observable.Transformer {
    @Override
    public final Object call(final Object o) {
        final Observable observable = (Observable)o;
        final Func1 flatMap = (Func1)new StatusTypeRouter(this);
        return observable.flatMapSingle(flatMap);
    }

    StatusFetcher(final CampaignStatusUseCase useCase) {
        this.useCase = useCase;
    }

    final CampaignStatusUseCase useCase;
}
