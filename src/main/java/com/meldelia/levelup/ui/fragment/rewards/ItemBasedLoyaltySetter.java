/*
 * Stores each item-based loyalty result, as it passes the doOnNext in onViewCreated, into the
 * fragment's mItemBasedLoyalty before the zip reaches ProgressViewsUpdater; a value of another
 * type throws ClassCastException.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import rx.functions.Action1;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;

final class ItemBasedLoyaltySetter<T> implements Action1 {
    final ModularLoyaltyProgressFragment fragment;

    @Override
    public final void call(Object value) {
        CampaignRepresentationItemBasedLoyaltyV1 loyalty = (CampaignRepresentationItemBasedLoyaltyV1) value;
        this.fragment.mItemBasedLoyalty = loyalty;
    }

    ItemBasedLoyaltySetter(ModularLoyaltyProgressFragment fragment) {
        this.fragment = fragment;
    }
}
