package com.meldelia.levelup.ui.fragment.rewards;

import com.meldelia.levelup.loyalty.LoyaltyProgressDiff;

/**
 * A view that shows the user's loyalty progress at a merchant.
 */
public interface LoyaltyProgressView {

    /**
     * Shows the loyalty of the diff.
     *
     * @param diff the change of loyalty to show.
     */
    void bind(LoyaltyProgressDiff diff);
}
