package com.meldelia.levelup.ui.fragment.rewards;

import com.meldelia.levelup.loyalty.LoyaltyProgress;
import com.meldelia.levelup.loyalty.LoyaltyProgressDiff;

/**
 * A view that shows the user's progress through a visit-based campaign and their loyalty at a
 * merchant.
 */
public interface LoyaltyProgressDisplay {

    /**
     * @param loyaltyProgress the progress through the campaign.
     */
    void showLoyaltyProgress(LoyaltyProgress loyaltyProgress);

    /**
     * @param loyaltyProgress the change of loyalty to show.
     */
    void showLoyaltyProgressDiff(LoyaltyProgressDiff loyaltyProgress);
}
