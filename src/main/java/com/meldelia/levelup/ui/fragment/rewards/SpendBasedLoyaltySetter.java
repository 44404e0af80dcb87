/*
 * Stores each spend-based loyalty result, as it passes the doOnNext in onViewCreated, into the
 * fragment's mSpendBasedLoyalty before ProgressViewsUpdater reads it; a value of another type
 * throws ClassCastException.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import rx.functions.Action1;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;

final class SpendBasedLoyaltySetter<T> implements Action1 {
    final ModularLoyaltyProgressFragment fragment;

    @Override
    public final void call(Object value) {
        CampaignRepresentationSpendBasedLoyaltyV1 loyalty = (CampaignRepresentationSpendBasedLoyaltyV1) value;
        this.fragment.mSpendBasedLoyalty = loyalty;
    }

    SpendBasedLoyaltySetter(ModularLoyaltyProgressFragment fragment) {
        this.fragment = fragment;
    }
}
