/*
 * Singleton map step that wraps each fetched spend-based status in a SpendBasedSuccess state. It
 * runs after the saver in fetchSpendBasedStatus, so a state is emitted only once the status has
 * been saved. A null status fails the not-null checks, and the router's onErrorReturn turns that
 * into an error.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func1;

final class SpendBasedSuccessMapper<T, R> implements Func1<T, R> {
    public static final SpendBasedSuccessMapper INSTANCE;

    @Override
    public final Object call(final Object o) {
        final CampaignRepresentationSpendBasedStatusV1 campaignRepresentationSpendBasedStatusV1 = (CampaignRepresentationSpendBasedStatusV1)o;
        final CampaignRepresentationSpendBasedStatusV1 campaignRepresentationSpendBasedStatusV2 = campaignRepresentationSpendBasedStatusV1;
        Intrinsics.checkExpressionValueIsNotNull(campaignRepresentationSpendBasedStatusV2, "it");
        Intrinsics.checkParameterIsNotNull(campaignRepresentationSpendBasedStatusV2, "status");
        return new CampaignStatusState.SpendBasedSuccess(campaignRepresentationSpendBasedStatusV2);
    }

    static {
        INSTANCE = new SpendBasedSuccessMapper();
    }
}
