package com.meldelia.levelup.core.model.factory.json.orderahead;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.factory.json.AbstractJsonModelFactory;
import com.meldelia.levelup.core.model.orderahead.Order;
import com.meldelia.levelup.core.net.JsonRequestBody;

/**
 * Builds an order ahead {@link Order} from the API's JSON, and the JSON body that submits one.
 */
public final class OrderJsonFactory extends AbstractJsonModelFactory<Order> {

    /**
     * Ctor.
     */
    public OrderJsonFactory() {
        super(Order.class, null);
    }

    /**
     * @param order the order to submit.
     * @return the request body holding the order under its root key.
     */
    @NonNull
    public JsonRequestBody toRequestSerializer(@NonNull final Order order) {
        return new JsonRequestBody(gson().toJsonTree(order));
    }
}
