/*
 * Prices a menu item from its base price and the caller's selected options, given as a map from
 * option ID to quantity. getUnitAmount walks groups in getNestedOptionGroups order and options in
 * getOptions order, so which selections are free follows that order, not the order of selection.
 * calculate multiplies the unit amount by the item quantity.
 */
package com.meldelia.levelup.core.util;

import android.support.annotation.NonNull;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;

import java.util.Map;

/**
 * Prices a {@link MenuItem} with a selection of its options.
 *
 * <p>One item costs its price plus, for each of its option groups (nested ones included), the
 * selected options times their quantities; the first {@code freeChoices} selected options of a
 * group, in the group's option order, cost nothing.</p>
 */
public final class MenuItemPriceCalculator {

    /**
     * The item to price.
     */
    @NonNull
    private final MenuItem menuItem;

    /**
     * @param menuItem the item to price.
     */
    public MenuItemPriceCalculator(@NonNull final MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * @param optionQuantities the quantity of each selected option, by option ID; an option
     * that is missing or has a quantity of 0 is not selected.
     * @param quantity how many of the item are ordered.
     * @return the price of {@code quantity} items with the selected options.
     */
    @NonNull
    public MonetaryValue calculate(@NonNull final Map<Long, Integer> optionQuantities,
            final int quantity) {
        // The quantity multiplies the finished unit amount, so 650 per item at quantity 3 gives
        // 1950; a quantity of 0 gives 0.
        return new MonetaryValue(getUnitAmount(optionQuantities) * quantity);
    }

    /**
     * Same as {@link #calculate(Map, int)}.
     *
     * @param optionQuantities the quantity of each selected option, by option ID.
     * @param quantity how many of the item are ordered.
     * @return the price of {@code quantity} items with the selected options.
     */
    @NonNull
    public MonetaryValue calculateTotal(@NonNull final Map<Long, Integer> optionQuantities,
            final int quantity) {
        return calculate(optionQuantities, quantity);
    }

    /**
     * @param optionQuantities the quantity of each selected option, by option ID.
     * @return the price of one item with the selected options, in the currency's minor unit.
     */
    private long getUnitAmount(@NonNull final Map<Long, Integer> optionQuantities) {
        long amount = menuItem.getPriceAmount().getAmount();

        for (final MenuOptionGroup group : menuItem.getNestedOptionGroups()) {
            long freeChoicesLeft = group.getFreeChoices();

            for (final MenuOption option : group.getOptions()) {
                final Integer optionQuantity = optionQuantities.get(option.getId());

                // A missing entry, a 0 and a negative quantity all count as not selected, so they
                // neither use a free choice nor add to the price.
                if (null == optionQuantity || optionQuantity <= 0) {
                    continue;
                }

                // A free choice covers an option's whole quantity. With one free choice and a base
                // of 500, an option of 100 at quantity 2 followed by one of 150 at quantity 1
                // gives 650, not 750.
                if (freeChoicesLeft > 0) {
                    freeChoicesLeft--;
                } else {
                    amount += option.getPriceAmount().getAmount() * optionQuantity;
                }
            }
        }

        return amount;
    }
}
