/*
 * Stores each spend-based status result, as it passes the doOnNext in onViewCreated, into the
 * fragment's mSpendBasedStatus, where updateProgressViews reads it; a value of another type throws
 * ClassCastException.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import rx.functions.Action1;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;

final class SpendBasedStatusSetter<T> implements Action1 {
    final ModularLoyaltyProgressFragment fragment;

    @Override
    public final void call(Object value) {
        CampaignRepresentationSpendBasedStatusV1 status = (CampaignRepresentationSpendBasedStatusV1) value;
        this.fragment.mSpendBasedStatus = status;
    }

    SpendBasedStatusSetter(ModularLoyaltyProgressFragment fragment) {
        this.fragment = fragment;
    }
}
