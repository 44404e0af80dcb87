/*
 * Static factories for the order-ahead model tests; they fill the long constructors with nulls and
 * empty lists except for the fields the tests use: ids, names, prices in cents, group limits and
 * nested groups.
 */
package com.meldelia.levelup.core.model.orderahead;

import com.meldelia.levelup.core.model.MonetaryValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds the menu models the order-ahead tests price and check.
 */
final class MenuFixtures {

    static MenuOption option(final long id, final String name, final long price,
            final MenuOptionGroup... nestedGroups) {
        return new MenuOption(id, null, null, name, null,
                nestedGroups.length == 0 ? null : Arrays.asList(nestedGroups),
                new MonetaryValue(price), Collections.<Timescope>emptyList(), false);
    }

    static MenuOptionGroup group(final long id, final long freeChoices, final long minimum,
            final Long maximum, final MenuOption... options) {
        // The constructor's order differs from this method's parameters: the id comes after
        // freeChoices, and maximum comes before minimum. The name is always "group " plus the id.
        return new MenuOptionGroup(Collections.<Long>emptyList(), freeChoices, id, maximum,
                minimum, "group " + id, Arrays.asList(options), false);
    }

    static MenuItem item(final long id, final String name, final long price,
            final List<MenuOptionGroup> groups) {
        // The one price is passed for both monetary fields of the item.
        return new MenuItem(false, null, id, null, null, null, null, name, null, groups,
                new MonetaryValue(price), new MonetaryValue(price), null, 0,
                Collections.<Timescope>emptyList(), null, false);
    }

    private MenuFixtures() {
    }
}
