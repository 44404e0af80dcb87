/*
 * Checks a group's limits on how many of its options may be chosen. The shared group 4 holds
 * options 1 and 2 and allows 1 to 2 choices. The quantity-map form of the check is read through
 * getOptionIdIfInvalid, which gives the group's id when the selection is out of range and null
 * when it is valid; the id-list form is read through hasOptionSelectionsInValidRange.
 */
package com.meldelia.levelup.core.model.orderahead;

import static com.meldelia.levelup.core.model.orderahead.MenuFixtures.group;
import static com.meldelia.levelup.core.model.orderahead.MenuFixtures.option;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Option group limits: the quantities of the group's own options must lie between its minimum
 * and maximum choices, both inclusive; a null maximum has no upper bound.
 */
public class MenuOptionGroupTest {

    private final MenuOptionGroup upToTwo =
            group(4, 0, 1, 2L, option(1, "One", 0), option(2, "Two", 0));

    @Test
    public void selectionOutsideTheLimitsNamesTheGroup() {
        // Option 9 is not in the group, so its 5 count for nothing: 0 is below the minimum of 1.
        assertEquals(Long.valueOf(4), upToTwo.getOptionIdIfInvalid(quantities(9L, 5)));
        // 2 + 1 = 3 is over the maximum of 2.
        assertEquals(Long.valueOf(4), upToTwo.getOptionIdIfInvalid(quantities(1L, 2, 2L, 1)));
        // 1 + 1 = 2 equals the maximum, which is inclusive.
        assertNull(upToTwo.getOptionIdIfInvalid(quantities(1L, 1, 2L, 1)));
    }

    @Test
    public void idListCountsEachOptionOnce() {
        // Duplicates count once: the ids 1, 1, 2 make 2 choices, not 3, so the selection is within
        // the limit of 2.
        assertTrue(upToTwo.hasOptionSelectionsInValidRange(Arrays.asList(1L, 1L, 2L)));
        // An empty list is 0 choices, below the minimum of 1.
        assertFalse(upToTwo.hasOptionSelectionsInValidRange(Arrays.<Long>asList()));
    }

    @Test
    public void noMaximumMeansNoUpperBound() {
        final MenuOptionGroup unbounded = group(5, 0, 0, null, option(1, "One", 0));

        assertTrue(unbounded.hasOptionSelectionsInValidRange(quantities(1L, 50)));
        // With a minimum of 0, an empty map is valid too.
        assertTrue(unbounded.hasOptionSelectionsInValidRange(new HashMap<Long, Integer>()));
    }

    private static Map<Long, Integer> quantities(final Object... idsAndQuantities) {
        final Map<Long, Integer> map = new HashMap<>();
        for (int i = 0; i < idsAndQuantities.length; i += 2) {
            // Ids must be passed as Long literals such as 9L; an int id would fail this cast with
            // ClassCastException.
            map.put((Long) idsAndQuantities[i], (Integer) idsAndQuantities[i + 1]);
        }
        return map;
    }
}
