package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Reward;

/**
 * Builds a {@link Reward} from the API's JSON.
 */
public final class RewardJsonFactory extends AbstractJsonModelFactory<Reward> {

    /**
     * Ctor.
     */
    public RewardJsonFactory() {
        super(Reward.class, null);
    }
}
