/*
 * Singleton map step that wraps each fetched visit-based status in a VisitBasedSuccess state. It
 * runs after VisitBasedSaver in fetchVisitBasedStatus, so a state is emitted only once the status
 * is saved. A null status fails the not-null checks, and the router's onErrorReturn turns that
 * into an error.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func1;

final class VisitBasedSuccessMapper<T, R> implements Func1<T, R> {
    public static final VisitBasedSuccessMapper INSTANCE;

    @Override
    public final Object call(final Object o) {
        final CampaignRepresentationVisitBasedStatusV1 campaignRepresentationVisitBasedStatusV1 = (CampaignRepresentationVisitBasedStatusV1)o;
        final CampaignRepresentationVisitBasedStatusV1 campaignRepresentationVisitBasedStatusV2 = campaignRepresentationVisitBasedStatusV1;
        Intrinsics.checkExpressionValueIsNotNull(campaignRepresentationVisitBasedStatusV2, "it");
        Intrinsics.checkParameterIsNotNull(campaignRepresentationVisitBasedStatusV2, "status");
        return new CampaignStatusState.VisitBasedSuccess(campaignRepresentationVisitBasedStatusV2);
    }

    static {
        INSTANCE = new VisitBasedSuccessMapper();
    }
}
