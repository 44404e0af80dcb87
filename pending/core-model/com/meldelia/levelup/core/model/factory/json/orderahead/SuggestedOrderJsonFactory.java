package com.meldelia.levelup.core.model.factory.json.orderahead;

import com.meldelia.levelup.core.model.factory.json.AbstractJsonModelFactory;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;

/**
 * Builds a {@link SuggestedOrder} from the API's JSON.
 */
public final class SuggestedOrderJsonFactory extends AbstractJsonModelFactory<SuggestedOrder> {

    /**
     * Ctor.
     */
    public SuggestedOrderJsonFactory() {
        super(SuggestedOrder.class, null);
    }
}
