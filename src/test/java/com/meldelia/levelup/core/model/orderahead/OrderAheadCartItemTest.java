/*
 * Prices cart lines built by the two withSelections overloads, one taking a quantity map and one
 * taking a list of ids, from a burger at 500 cents. The burger's group 2 offers Cheese at 100
 * cents, which nests a sauces group with Ketchup at 25, and Bacon at 150. The tests check each
 * line's amount, its description and the order item it produces.
 */
package com.meldelia.levelup.core.model.orderahead;

import static com.meldelia.levelup.core.model.orderahead.MenuFixtures.group;
import static com.meldelia.levelup.core.model.orderahead.MenuFixtures.item;
import static com.meldelia.levelup.core.model.orderahead.MenuFixtures.option;
import static org.junit.Assert.assertEquals;

import com.meldelia.levelup.core.model.MonetaryValue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A cart line's price: the item's price plus its selected options (nested groups included), free
 * choices first, times the quantity; its description names the options in menu order.
 */
public class OrderAheadCartItemTest {

    private final MenuOptionGroup sauces = group(3, 0, 0, null, option(31, "Ketchup", 25));
    private final MenuItem burger = item(1, "Burger", 500, Collections.singletonList(
            group(2, 0, 0, null, option(21, "Cheese", 100, sauces), option(22, "Bacon", 150))));

    @Test
    public void lineIsPricedWithOptionsNestedOptionsAndQuantity() {
        final Map<Long, Integer> selections = new HashMap<>();
        selections.put(31L, 2);
        selections.put(21L, 1);

        final OrderAheadCartItem line =
                OrderAheadCartItem.withSelections(burger, null, selections, 3, "no onions");

        // (500 + 100 + 2 × 25) × 3 = 1950 cents; Bacon is not selected and adds nothing.
        assertEquals(new MonetaryValue((500 + 100 + 2 * 25) * 3), line.getAmount());
        // The nested Ketchup follows the option that holds it, in menu order, no matter the map's
        // order.
        assertEquals("Cheese, Ketchup", line.getDescription());
        assertEquals(3, line.getOrderItem().getQuantity());
        // The order item carries the menu item's id 1 and the line's quantity of 3.
        assertEquals(1L, line.getOrderItem().getId());
    }

    @Test
    public void freeChoicesCoverTheFirstSelectedOptionsOfTheGroup() {
        final MenuItem bowl = item(5, "Bowl", 800, Collections.singletonList(
                group(6, 1, 0, null, option(61, "Rice", 200), option(62, "Beans", 300))));

        final OrderAheadCartItem line = OrderAheadCartItem.withSelections(bowl, 7L,
                Arrays.asList(61L, 62L, 62L), 1, null);

        // Group 6 has one free choice: Rice, selected first, is free, and Beans costs 300, so 800
        // + 300 = 1100.
        assertEquals(new MonetaryValue(800 + 300), line.getAmount());
        // The repeated id 62 is stored with quantity 1, not 2, and is charged once.
        assertEquals(Integer.valueOf(1), line.getOptionIdsToQuantities().get(62L));
    }
}
