/*
 * Fixes ModelResponseParser to CompletedOrder, so parse yields a CompletedOrder, or throws
 * JsonParseException when the body is empty or is not that model's JSON.
 */
package com.meldelia.levelup.core.net.parser.orderahead;

import com.meldelia.levelup.core.model.orderahead.CompletedOrder;
import com.meldelia.levelup.core.net.parser.ModelResponseParser;

/**
 * Parses a {@link CompletedOrder} from a response.
 */
public final class CompletedOrderResponseParser extends ModelResponseParser<CompletedOrder> {

    public CompletedOrderResponseParser() {
        super(CompletedOrder.class);
    }
}
