/*
 * Side-effect callback for fetchVisitBasedStatus. It serializes each fetched visit-based status to
 * JSON with the use case's Gson and saves it in the campaign status repository under the campaign
 * ID and the visit-based type name.
 */
package com.meldelia.levelup.cards;

import com.google.gson.Gson;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;
import com.meldelia.levelup.data.repository.CampaignStatusRepository;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

final class VisitBasedSaver<T> implements Action1 {
    @Override
    public final void call(final Object o) {
        final CampaignRepresentationVisitBasedStatusV1 campaignRepresentationVisitBasedStatusV1 = (CampaignRepresentationVisitBasedStatusV1)o;
        final CampaignStatusRepository campaignStatusRepository = CampaignStatusUseCase.getRepository(useCase);
        final Gson gson = CampaignStatusUseCase.getGson(useCase);
        final CampaignRepresentationVisitBasedStatusV1 campaignRepresentationVisitBasedStatusV2 = campaignRepresentationVisitBasedStatusV1;
        final String json = gson.toJson(campaignRepresentationVisitBasedStatusV2);
        Intrinsics.checkExpressionValueIsNotNull(json, "builder.toJson(it)");
        final long campaignId = this.campaignId;
        // The enum's text is stored beside the JSON to record which status type the entry holds;
        // the spend-based saver writes SPEND_BASED_STATUS_V1 here instead.
        final String string = CampaignRepresentationType.VISIT_BASED_STATUS_V1.toString();
        Intrinsics.checkExpressionValueIsNotNull(string, "CampaignRepresentationTy\u2026ASED_STATUS_V1.toString()");
        // Called from doOnSuccess, so an exception here fails the Single before the
        // VisitBasedSuccess mapping runs, and the router converts it to an ErrorState.
        campaignStatusRepository.saveStatus(json, campaignId, string);
    }

    VisitBasedSaver(final CampaignStatusUseCase useCase, final long campaignId) {
        this.useCase = useCase;
        this.campaignId = campaignId;
    }

    final long campaignId;
    final CampaignStatusUseCase useCase;
}
