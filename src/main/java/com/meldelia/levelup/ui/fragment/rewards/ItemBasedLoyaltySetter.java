package com.meldelia.levelup.ui.fragment.rewards;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;

/**
 * Stores each emitted item-based loyalty campaign on the fragment for ProgressViewsUpdater. A
 * value of any other type fails with ClassCastException.
 */
final class ItemBasedLoyaltySetter<T> implements g.c.b_2 {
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
