package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.PaymentOptionsSummary;

/**
 * Builds a {@link PaymentOptionsSummary} from the API's JSON.
 */
public final class PaymentOptionsSummaryJsonFactory extends AbstractJsonModelFactory<PaymentOptionsSummary> {

    /**
     * Ctor.
     */
    public PaymentOptionsSummaryJsonFactory() {
        super(PaymentOptionsSummary.class, "payment_options");
    }
}
