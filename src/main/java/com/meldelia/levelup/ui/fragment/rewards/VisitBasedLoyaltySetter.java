/*
 * Stores each visit-based loyalty result, as it passes the doOnNext in onViewCreated, into the
 * fragment's mVisitBasedLoyalty before ProgressViewsUpdater reads it; a value of another type
 * throws ClassCastException.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import rx.functions.Action1;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;

final class VisitBasedLoyaltySetter<T> implements Action1 {
    final ModularLoyaltyProgressFragment fragment;

    @Override
    public final void call(Object value) {
        CampaignRepresentationVisitBasedLoyaltyV1 loyalty = (CampaignRepresentationVisitBasedLoyaltyV1) value;
        this.fragment.mVisitBasedLoyalty = loyalty;
    }

    VisitBasedLoyaltySetter(ModularLoyaltyProgressFragment fragment) {
        this.fragment = fragment;
    }
}
