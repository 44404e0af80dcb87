package com.meldelia.levelup.ui.fragment.orderahead;

import com.meldelia.levelup.core.util.MenuItemPriceCalculator;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks selections made by a user when ordering a {@link MenuItem}.
 */
public final class OrderAheadOptionSelection {

    /**
     * Set before the other fields because buildDefaultQuantities, called from the constructor,
     * reads it.
     */
    private final MenuItem menuItem;

    /**
     * Map whose keys are IDs of selected {@link MenuOption}s and whose values are quantities.
     */
    final Map<Long, Integer> optionQuantities;

    /**
     * A map of all {@link MenuOption}s in our {@link #menuItem}, indexed by ID.
     */
    private final Map<Long, MenuOption> optionsById;

    private void indexOptions() {
        for (final MenuOptionGroup optionGroup : this.menuItem.getNestedOptionGroups()) {
            for (final MenuOption option : optionGroup.getOptions()) {
                // If two groups hold options with the same ID, the option from the later group
                // replaces the earlier one.
                this.optionsById.put(option.getId(), option);
            }
        }
    }

    /**
     * Creates a new option selection with the given {@link MenuItem}.
     *
     * @param menuItem item to create a selection with - must not be {@code null}
     */
    public OrderAheadOptionSelection(final MenuItem menuItem) {
        this.menuItem = menuItem;
        // At this point optionsById is still null. buildDefaultQuantities only walks menuItem, so
        // it doesn't depend on the index.
        this.optionQuantities = buildDefaultQuantities();
        this.optionsById = new HashMap<>();

        indexOptions();
    }

    /**
     * @return the {@link MenuItem} this selection was made with
     */
    public final MenuItem getMenuItem() {
        return this.menuItem;
    }

    /**
     * @return a convenience method that returns the {@link MenuItem}'s ID
     */
    public final long getItemId() {
        return this.menuItem.getId();
    }

    /**
     * @return list containing {@link MenuOptionGroup}s, with nested child groups
     */
    public final List<MenuOptionGroup> getNestedOptionGroups() {
        return this.menuItem.getNestedOptionGroups();
    }

    /**
     * @return the top-level option groups for the item, without children
     */
    public final List<MenuOptionGroup> getOptionGroups() {
        return this.menuItem.getOptionGroups();
    }

    /**
     * @return mapping of menu option IDs to their quantity
     */
    public final Map<Long, Integer> getOptionQuantities() {
        // Returns the live map. Changes made by callers alter this selection and its hashCode.
        return this.optionQuantities;
    }

    /**
     * @param quantity how many of this item are to be ordered
     * @return the total price of the menu item and all its options, quantity adjusted
     */
    public final long getTotalAmount(final int quantity) {
        // Built on each call so the total always reflects the current optionQuantities.
        final MenuItemPriceCalculator calculator = new MenuItemPriceCalculator(this.menuItem);
        return calculator.calculateTotal(this.optionQuantities, quantity).getAmount();
    }

    /**
     * @param optionId ID of the {@link MenuOption} to check for.
     * @return whether we contain a {@link MenuOption} with the ID passed in.
     */
    public final boolean containsOption(final long optionId) {
        // An ID is present only while it is selected. setQuantity removes entries rather than
        // storing zero.
        return this.optionQuantities.keySet().contains(optionId);
    }

    /**
     * Sets the quantity of a menu option, adjusting the selection.
     *
     * <p>If the option was not previously selected, defaults in child groups are added.</p>
     *
     * @param optionId ID of the option to set the quantity for
     * @param quantity desired quantity to set
     */
    public final void setQuantity(final long optionId, final int quantity) {
        final Integer currentQuantity = this.optionQuantities.get(optionId);
        // A quantity of zero removes the option and every descendant, whether or not they were
        // selected. Negative values are not zero, so they are stored as given.
        if (quantity == 0) {
            // User explicitly removed it, so remove its child options too.
            removeOptionWithChildren(optionId);
        } else if (currentQuantity == null) {
            // Defaults are added only on first selection. Changing the quantity of an option that
            // is already selected doesn't bring back child defaults the user removed.
            addOptionWithDefaults(optionId, quantity);
        } else {
            // The option already existed. Honor the new quantity.
            this.optionQuantities.put(optionId, quantity);
        }
    }

    /**
     * Restore the state of this selection from an {@link OrderAheadCartItem}.
     *
     * @param cartItem {@link OrderAheadCartItem} to restore from.
     */
    public final void restoreFromCartItem(final OrderAheadCartItem cartItem) {
        // The restored map replaces everything, including the constructor's defaults. No defaults
        // are added back afterwards.
        this.optionQuantities.clear();
        this.optionQuantities.putAll(cartItem.getOptionIdsToQuantities());
    }

    /**
     * Adds an option and all of its defaults to the selection.
     *
     * @param optionId optionId to add
     * @param quantity quantity to set for the option; default children get a quantity of 1
     */
    private void addOptionWithDefaults(final long optionId, final int quantity) {
        // Add the parent.
        this.optionQuantities.put(optionId, quantity);

        // An ID not found in the menu is still stored above; only the child defaults are skipped.
        final MenuOption option = findOption(optionId);
        if (option == null || option.getOptionGroups() == null) {
            return;
        }

        // Add all defaults in the child groups.
        for (final MenuOptionGroup group : option.getOptionGroups()) {
            for (final long defaultOptionId : group.getDefaultOptionIds()) {
                // Children always get 1 regardless of the parent's quantity. For example, a parent
                // set to 3 gives each default child 1. A child that was already selected is reset
                // to 1.
                addOptionWithDefaults(defaultOptionId, 1);
            }
        }
    }

    /**
     * @return map of the default-selected {@link MenuOption} IDs for this item to their quantity.
     */
    private Map<Long, Integer> buildDefaultQuantities() {
        // Defaults are gathered from every nested group. Only those reachable through top-level
        // groups and selected parents get picked, though. A default under a non-default option
        // stays unselected.
        final List<Long> defaultOptionIds = new ArrayList<>();
        for (final MenuOptionGroup group : this.menuItem.getNestedOptionGroups()) {
            defaultOptionIds.addAll(group.getDefaultOptionIds());
        }

        return collectDefaultQuantities(this.menuItem.getOptionGroups(), defaultOptionIds);
    }

    /**
     * @param optionGroups all of the {@link MenuOptionGroup}s to recurse through to find the
     *         {@link MenuOption}s to select by default
     * @param defaultOptionIds option IDs that are to be selected by default
     * @return map containing all selected options and quantities
     */
    private Map<Long, Integer> collectDefaultQuantities(
            final List<MenuOptionGroup> optionGroups,
            final List<Long> defaultOptionIds) {
        final Map<Long, Integer> selection = new HashMap<>();

        for (final MenuOptionGroup group : optionGroups) {
            for (final MenuOption option : group.getOptions()) {
                // A list lookup, so each check scans all default IDs.
                if (defaultOptionIds.contains(option.getId())) {
                    // We found the default option.
                    selection.put(option.getId(), 1);

                    // Default options may have their own defaults.
                    if (option.getOptionGroups() != null) {
                        // Child results only ever add entries with quantity 1, so overlapping IDs
                        // simply stay at 1.
                        selection.putAll(
                                collectDefaultQuantities(option.getOptionGroups(), defaultOptionIds));
                    }
                }
            }
        }

        return selection;
    }

    /**
     * @param optionId the ID of the {@link MenuOption} to retrieve
     * @return a {@link MenuOption} matching the ID in this {@link OrderAheadOptionSelection}.
     *         {@code null} on failure.
     */
    public final MenuOption findOption(final long optionId) {
        // A linear search over all nested groups; the first matching ID wins. Returns null for IDs
        // not in this menu item.
        for (final MenuOptionGroup optionGroup : this.menuItem.getNestedOptionGroups()) {
            for (final MenuOption option : optionGroup.getOptions()) {
                if (option.getId() == optionId) {
                    return option;
                }
            }
        }

        return null;
    }

    /**
     * Removes an option and all of its child options from the selection.
     *
     * @param optionId option to remove, along with all options in its child groups
     */
    private void removeOptionWithChildren(final long optionId) {
        this.optionQuantities.remove(optionId);

        final MenuOption option = findOption(optionId);
        if (option == null || option.getOptionGroups() == null) {
            return;
        }

        // Remove all the options in the child groups.
        for (final MenuOptionGroup group : option.getOptionGroups()) {
            for (final MenuOption childOption : group.getOptions()) {
                // Recurses through every child option, selected or not. An unknown ID stops the
                // recursion at that level.
                removeOptionWithChildren(childOption.getId());
            }
        }
    }

    /**
     * Compares for equality based on class and {@link #hashCode()}.
     *
     * @param o object to compare
     * @return {@code true} if equal, {@code false} if not
     */
    @Override
    public final boolean equals(final Object o) {
        return o != null && o.getClass() == OrderAheadOptionSelection.class && o.hashCode()
                == this.hashCode();
    }

    /**
     * @return a hash code for this object
     */
    @Override
    public final int hashCode() {
        // Changes whenever optionQuantities changes, so an instance must not be mutated while held
        // in a hash-based collection.
        return this.menuItem.hashCode() + this.optionQuantities.hashCode();
    }
}
