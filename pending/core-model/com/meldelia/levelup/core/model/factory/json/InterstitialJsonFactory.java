package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Interstitial;

/**
 * Builds a {@link Interstitial} from the API's JSON.
 */
public final class InterstitialJsonFactory extends AbstractJsonModelFactory<Interstitial> {

    /**
     * Ctor.
     */
    public InterstitialJsonFactory() {
        super(Interstitial.class, null);
    }
}
