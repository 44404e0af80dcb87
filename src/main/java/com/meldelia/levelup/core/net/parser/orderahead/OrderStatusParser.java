/*
 * Fixes ModelResponseParser to OrderStatus; it behaves the same as OrderStatusResponseParser, and
 * both leave all parsing to the base class.
 */
package com.meldelia.levelup.core.net.parser.orderahead;

import com.meldelia.levelup.core.model.orderahead.OrderStatus;
import com.meldelia.levelup.core.net.parser.ModelResponseParser;

/**
 * Parses a {@link OrderStatus} from a response.
 */
public final class OrderStatusParser extends ModelResponseParser<OrderStatus> {

    public OrderStatusParser() {
        super(OrderStatus.class);
    }
}
