/*
 * Fetches a campaign's status in spend-based or visit-based form and stores each fetched status in
 * the repository as JSON. statusTransformer passes an Observable of RepresentationRequest to
 * StatusFetcher, whose router picks one of the two static fetch methods for each request. Each
 * fetch saves the result through a saver before mapping it to a CampaignStatusState, and the
 * savers serialize with this use case's Gson.
 */
package com.meldelia.levelup.cards;

import com.google.gson.Gson;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;
import com.meldelia.levelup.util.RxInterop;

import kotlin.jvm.internal.Intrinsics;
import rx.Single;

public class CampaignStatusUseCase {
    private final CampaignStatusRepository repository;
    private final Gson gson;

    public CampaignStatusUseCase(final CampaignStatusRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
        // One Gson is built per use case from ApiGsonBuilder and shared by both savers.
        this.gson = ApiGsonBuilder.newBuilder().create();
    }

    /**
     * Static accessors that let package helpers such as the savers read the private fields.
     */
    public static final CampaignStatusRepository getRepository(final CampaignStatusUseCase useCase) {
        return useCase.repository;
    }

    public static final Gson getGson(final CampaignStatusUseCase useCase) {
        return useCase.gson;
    }

    public final rx.Observable.Transformer<RepresentationRequest, CampaignStatusState>
    statusTransformer() {
        return ((rx.Observable.Transformer<RepresentationRequest, CampaignStatusState>)
                (rx.Observable.Transformer)new StatusFetcher<>(this));
    }

    /**
     * Fetches the spend based status of the campaign and stores it in the repository.
     */
    public static final Single fetchSpendBasedStatus(final CampaignStatusUseCase useCase,
                                                     final long campaignId) {
        // doOnSuccess runs before map, so the status is saved before it is wrapped as
        // SpendBasedSuccess. If saving throws, the Single fails instead of emitting, and the
        // router's onErrorReturn turns that into an ErrorState.
        final Single single = RxInterop
                .toV1Single(useCase.repository.remoteSource.spendBasedStatus(campaignId))
                .doOnSuccess(new SpendBasedSaver(useCase, campaignId))
                .map(SpendBasedSuccessMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(single, "repository.remoteSpendBa\u2026t.successSpendBased(it) }");
        return single;
    }

    /**
     * Fetches the visit based status of the campaign and stores it in the repository.
     */
    public static final Single fetchVisitBasedStatus(final CampaignStatusUseCase useCase,
                                                     final long campaignId) {
        // Same order as the spend-based path: fetch, save under the visit-based type, then wrap as
        // VisitBasedSuccess.
        final Single single = RxInterop
                .toV1Single(useCase.repository.remoteSource.visitBasedStatus(campaignId))
                .doOnSuccess(new VisitBasedSaver(useCase, campaignId))
                .map(VisitBasedSuccessMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(single, "repository.remoteVisitBa\u2026t.successVisitBased(it) }");
        return single;
    }
}
