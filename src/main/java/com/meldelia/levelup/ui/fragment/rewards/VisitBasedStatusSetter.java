/*
 * Stores each visit-based status result, as it passes the doOnNext in onViewCreated, into the
 * fragment's mVisitBasedStatus, where updateProgressViews reads it; a value of another type throws
 * ClassCastException.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import rx.functions.Action1;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;

final class VisitBasedStatusSetter<T> implements Action1 {
    final ModularLoyaltyProgressFragment fragment;

    @Override
    public final void call(Object value) {
        CampaignRepresentationVisitBasedStatusV1 status = (CampaignRepresentationVisitBasedStatusV1) value;
        this.fragment.mVisitBasedStatus = status;
    }

    VisitBasedStatusSetter(ModularLoyaltyProgressFragment fragment) {
        this.fragment = fragment;
    }
}
