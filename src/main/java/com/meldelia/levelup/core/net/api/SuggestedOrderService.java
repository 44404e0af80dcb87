package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;

import io.reactivex.Single;

import java.util.List;

/**
 * {@code retrofit2.http Retrofit} service for getting suggested orders.
 */
public interface SuggestedOrderService {

    /**
     * Get list of suggested orders for the supplied location ID.
     *
     * @param locationId the ID to return suggested orders for.
     * @param types      string of orderAhead fulfillment types.
     * @return a list of orders.
     */
    @retrofit2.http.GET("v15/order_ahead/orders/suggested")
    Single<List<SuggestedOrder>> getSuggestedOrders(
        @retrofit2.http.Query("location_id") final long locationId,
        @retrofit2.http.Query("types") final String types
    );

}
