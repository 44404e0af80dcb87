/*
 * Fixes ModelResponseParser to ViewableOrder; it behaves the same as ViewableOrderResponseParser,
 * with the parsing and the empty-body check in the base class.
 */
package com.meldelia.levelup.core.net.parser.orderahead;

import com.meldelia.levelup.core.model.orderahead.ViewableOrder;
import com.meldelia.levelup.core.net.parser.ModelResponseParser;

/**
 * Parses a {@link ViewableOrder} from a response.
 */
public final class ViewableOrderParser extends ModelResponseParser<ViewableOrder> {

    public ViewableOrderParser() {
        super(ViewableOrder.class);
    }
}
