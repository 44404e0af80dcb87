/*
 * Chooses which status fetch to run for each RepresentationRequest and makes the resulting Single
 * emit a CampaignStatusState on failure instead of erroring.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;

import rx.Single;
import rx.functions.Func1;

final class StatusTypeRouter<T, R> implements Func1 {
    @Override
    public final Object call(final Object o) {
        final RepresentationRequest representationRequest = (RepresentationRequest)o;
        // A request without a campaign ID goes straight to the shared EmptyState, with no fetch.
        if (representationRequest.campaignId == null) {
            return Single.just(CampaignStatusState.EmptyState.INSTANCE);
        }
        final CampaignRepresentationType representationType = representationRequest.representationType;
        final Single single;
        switch (representationType) {
            case SPEND_BASED_STATUS_V1:
                single = CampaignStatusUseCase.fetchSpendBasedStatus(fetcher.useCase,
                        representationRequest.campaignId.longValue());
                break;
            case VISIT_BASED_STATUS_V1:
                single = CampaignStatusUseCase.fetchVisitBasedStatus(fetcher.useCase,
                        representationRequest.campaignId.longValue());
                break;
            // Any other representation type yields an ErrorState whose message names the type. It
            // is emitted as a value rather than thrown.
            default:
                single = Single.just(CampaignStatusState.Companion.fromError(
                        new IllegalStateException("Unknown status type: "
                                + representationRequest.representationType)));
                break;
        }
        // Applied to every branch, so a failure in fetching, saving or wrapping becomes an
        // ErrorState and does not end the outer flatMapSingle.
        return single.onErrorReturn(StatusErrorMapper.INSTANCE);
    }

    StatusTypeRouter(final StatusFetcher statusFetcher) {
        this.fetcher = statusFetcher;
    }

    final StatusFetcher fetcher;
}
