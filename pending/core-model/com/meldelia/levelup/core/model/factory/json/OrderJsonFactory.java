package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Order;

/**
 * Builds a {@link Order} from the API's JSON.
 */
public final class OrderJsonFactory extends AbstractJsonModelFactory<Order> {

    /**
     * Ctor.
     */
    public OrderJsonFactory() {
        super(Order.class, null);
    }
}
