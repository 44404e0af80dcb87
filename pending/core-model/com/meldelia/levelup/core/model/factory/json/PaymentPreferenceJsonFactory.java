package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.PaymentPreference;

/**
 * Builds a {@link PaymentPreference} from the API's JSON.
 */
public final class PaymentPreferenceJsonFactory extends AbstractJsonModelFactory<PaymentPreference> {

    /**
     * Ctor.
     */
    public PaymentPreferenceJsonFactory() {
        super(PaymentPreference.class, "payment_preference");
    }
}
