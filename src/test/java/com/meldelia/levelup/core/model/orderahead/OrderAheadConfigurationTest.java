/*
 * Builds the Order for a two-line cart from an OrderAheadConfiguration holding the cart location,
 * fulfillment type and both tip forms. The lines are built with the raw withSelections overload
 * from an amount in cents, so no menu is needed.
 */
package com.meldelia.levelup.core.model.orderahead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance.FulfillmentType;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The order sent for a cart: a tip in dollars wins over a percentage; a percentage tip is taken
 * of the cart's subtotal and truncated to the cent; no order without a cart location.
 */
public class OrderAheadConfigurationTest {

    /**
     * A subtotal of 1000 + 999 = 1999 cents, so a percentage tip is not a whole number of cents.
     */
    private final List<OrderAheadCartItem> cart = Arrays.asList(line(11, 1000), line(12, 999));

    @Test
    public void percentageTipIsTakenOfTheSubtotalAndTruncated() {
        final Order order = configuration(40L, null, 15).getOrder(cart);

        // 15% of 1999 is 299.85, truncated to 299 rather than rounded to 300.
        assertEquals(new MonetaryValue(299), order.getTipAmount());
        assertEquals(40L, order.getLocationId());
        // Both cart lines become order items, with the location and fulfillment type copied from
        // the configuration.
        assertEquals(2, order.getItems().size());
        assertEquals(FulfillmentType.PICKUP, order.getConveyance().getFulfillmentType());
    }

    @Test
    public void tipInDollarsWinsOverPercentage() {
        final Order order = configuration(40L, new MonetaryValue(250), 15).getOrder(cart);

        assertEquals(new MonetaryValue(250), order.getTipAmount());
    }

    @Test
    public void noCartLocationGivesNoOrder() {
        // With no cart location, getOrder returns null instead of throwing.
        assertNull(configuration(null, null, 15).getOrder(cart));
    }

    private static OrderAheadConfiguration configuration(final Long cartLocationId,
            final MonetaryValue tipDollars, final int tipPercent) {
        // Only the cart location, fulfillment type and the two tip fields are set; the rest are
        // null.
        return new OrderAheadConfiguration(cartLocationId, null, FulfillmentType.PICKUP, null,
                null, null, null, null, null, tipDollars, tipPercent);
    }

    private static OrderAheadCartItem line(final long menuItemId, final long amount) {
        // An amount in cents, an empty selection map and quantity 1 for each line.
        return OrderAheadCartItem.withSelections(amount, null, "", menuItemId, "item",
                new HashMap<Long, Integer>(), 1, "", null);
    }
}
