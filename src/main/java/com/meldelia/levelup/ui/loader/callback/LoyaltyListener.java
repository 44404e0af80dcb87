package com.meldelia.levelup.ui.loader.callback;

import com.meldelia.levelup.core.model.Loyalty;

/**
 * Callback for loading loyalty.
 */
public interface LoyaltyListener extends ActivityProvider {
    /**
     * Call when we have a loyalty.
     *
     * @param loyalty the loaded {@link Loyalty}.
     */
    void onLoyaltyLoaded(@android.support.annotation.NonNull final Loyalty loyalty);
}
