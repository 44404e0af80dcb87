package com.meldelia.levelup.ui.screen.menuitem.formstate;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadOptionSelection;
import com.meldelia.levelup.ui.screen.amount.FormattedAmount;
import com.meldelia.levelup.ui.screen.menuitem.ItemStyle;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemAction;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemData;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter;
import com.meldelia.levelup.ui.text.FlexText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** {@link FormReducer} that builds the list of {@link MenuItemField}s to be displayed to the user. */
public final class MenuItemFormBuilder extends FormReducer {
    private final MenuItemFormatter formatter;

    private final MenuItemData menuItemData;

    private final MenuItem menuItem;

    /**
     * The {@link OrderAheadOptionSelection} taken from {@link #menuItemData}.
     */
    private final OrderAheadOptionSelection nestedOptionHelper;

    /** Map of option IDs mapped to their selected quantities.  */
    private final Map<Long, Integer> optionQuantities;

    /**
     * @param menuItemData The {@link MenuItemData} the user is selecting.
     * @param formatter The {@link MenuItemFormatter}.
     */
    public MenuItemFormBuilder(
            final MenuItemData menuItemData,
            final MenuItemFormatter formatter
    ) {
        this.menuItemData = menuItemData;
        this.formatter = formatter;

        menuItem = menuItemData.menuItem;
        nestedOptionHelper = menuItemData.nestedOptionHelper;
        // This same helper is passed into the created form state, so later reducers read the same
        // selections.
        optionQuantities = nestedOptionHelper.getOptionQuantities();
    }

   /**
     * Recursively add {@link MenuItemField}s from {@code group} to {@code items}.
     *
     * @param items The accumulated list of {@link MenuItemField}s. This parameter is populated by
     * method.
     * @param group The {@link MenuOptionGroup} to add.
     * @param expanded If true, add all of this group's visible options to {@code items}.
     * @param quantities The map of option quantities for this form.
     */
    private void addGroup(
                    final ArrayList<MenuItemField> items,
                    final MenuOptionGroup group,
                    final boolean expanded,
                    final Map<Long, Integer> quantities
    ) {
        // A hidden group adds nothing, not even its nested groups, because this return comes
        // before the recursion.
        if (group.isHidden()) {
            return;
        }

        items.add(toGroupField(
                group,
                expanded,
                isSelectionValid(group, quantities),
                describeSelection(group, quantities),
                formatter
        ));

        // A collapsed group contributes only its header row.
        if (expanded) {
            // If the group is expanded, add all visible top-level options to the items.
            final List<MenuOption> displayOptions = new ArrayList<>();

            for (final MenuOption input : group.getOptions()) {
                if (!input.isHidden()) {
                    displayOptions.add(input);
                }
            }

            final List<MenuItemField> optionItems = new ArrayList<>(displayOptions.size());

            for (final MenuOption input : displayOptions) {
                final Integer quantity = quantities.get(input.getId());

                optionItems.add(toOptionField(input, group, formatter,
                        (quantity == null) ? 0 : quantity));
            }

            items.addAll(optionItems);
        }

        // Only options the helper reports through containsOption are descended into; nested groups
        // under other options are skipped.
        final List<MenuOption> options = new ArrayList<>();

        for (final MenuOption input : group.getOptions()) {
            if (nestedOptionHelper.containsOption(input.getId())) {
                options.add(input);
            }
        }

        final List<MenuOptionGroup> nestedGroups = new ArrayList<>();

        for (final MenuOption input : options) {
            final List<MenuOptionGroup> directGroups = input.getOptionGroups();

            if (directGroups != null) {
                nestedGroups.addAll(directGroups);
            }
        }

        // Nested groups are always added collapsed and appended after the parent group's own rows.
        for (final MenuOptionGroup input : nestedGroups) {
            addGroup(items, input, false, quantities);
        }
    }

    /**
     * Builds the form state based on the menu item and any pre-selections.
     *
     * <p>If the provided quantity was outside the range of quantities permitted by the item's
     * settings, the returned form state is populated with a scroll to that field.</p>
     *
     * @param formState The current form state.
     * @return An {@link MenuItemFormState}.
     */
    @Override
    public MenuItemFormState update(final MenuItemFormState formState) {
        final long basePrice = menuItem.getPriceAmount().getAmount();

        final List<MenuOptionGroup> nestedOptionGroups = menuItem.getNestedOptionGroups();

        int optionCostSum = 0;

        final Map<Long, Integer> optionQuantities = this.optionQuantities;

        for (MenuOptionGroup group : nestedOptionGroups) {
            final List<MenuOption> groupOptions = group.getOptions();
            final int freeOptions = (int) group.getFreeChoices();

            final List<MenuOption> selectedOptions = new ArrayList<>();

            for (final MenuOption input : groupOptions) {
                final Integer integer = optionQuantities.get(input.getId());

                // Only options with a positive quantity count; a missing entry is 0.
                if (((integer == null) ? 0 : integer) > 0) {
                    selectedOptions.add(input);
                }
            }

            int groupItemQuantity = 0;

            // The first free choices of a group cost nothing.
            for (final MenuOption selectedOption : selectedOptions) {
                int price = 0;

                // Free choices are counted per selected option, not per unit, in the group's
                // option order. With 2 free choices and A×1 at 50, B×2 at 30 and C×3 at 20
                // selected, A and B are free and C adds 60.
                if (freeOptions > groupItemQuantity) {
                    groupItemQuantity++;
                } else {
                    final Integer quantity = optionQuantities.get(selectedOption.getId());
                    final int selectedOptionQuantity = (quantity == null) ? 0 : quantity;

                    price = (int) selectedOption.getPriceAmount().getAmount() * selectedOptionQuantity;
                }

                optionCostSum += price;
            }
        }

        // Base price plus paid options for one item; menuItemData.quantity is not applied to this
        // total.
        final long totalPrice = basePrice + optionCostSum;

        final ArrayList<MenuItemField> items = new ArrayList<>();

        // The banner is always the first field, at index 0.
        items.add(new MenuItemField.BannerItem(
                menuItem.getImageUrl(),
                menuItem.getDescription(),
                formatter.formatSummary(menuItem,
                        menuItemData.nestedOptionHelper.getOptionQuantities(),
                        menuItemData.quantity))
        );

        final List<MenuOptionGroup> optionGroups = menuItemData.nestedOptionHelper.getOptionGroups();

        // Only the first group is shown expanded.
        int index = 0;

        for (final MenuOptionGroup group : optionGroups) {
            // Nested groups under the first group still start collapsed, because addGroup always
            // recurses with false.
            addGroup(items, group, index == 0, optionQuantities);
            index++;
        }

        // Instructions come after all groups and before the counter, so the counter stays the last
        // field.
        if (menuItemData.menuItem.allowsSpecialInstructions()) {
            items.add(new MenuItemField.InstructionsItem(
                    menuItemData.instructions,
                    menuItem.getSpecialInstructionsCharacterLimit()
            ));
        }

        final int counterQuantity = menuItemData.quantity;
        final Integer minimumQuantity = menuItem.getMinimumQuantity();
        final Integer maximumQuantity = menuItem.getMaximumQuantity();

        final FlexText rangeText;

        // With neither a minimum nor a maximum, the counter shows no range text.
        if (minimumQuantity != null && maximumQuantity != null) {
            rangeText = FlexText.Companion.ofResource(R.string.levelup_menu_item_counter_range_format,
                    minimumQuantity, maximumQuantity);
        } else if (minimumQuantity != null) {
            rangeText = FlexText.Companion.ofResource(R.string.levelup_menu_item_counter_min_format,
                    minimumQuantity);
        } else if (maximumQuantity != null) {
            rangeText = FlexText.Companion.ofResource(R.string.levelup_menu_item_counter_max_format,
                    maximumQuantity);
        } else {
            rangeText = null;
        }

        // Missing bounds default to 0 and Integer.MAX_VALUE.
        final int lowerBound = (minimumQuantity != null) ? minimumQuantity : 0;
        final int upperBound = (maximumQuantity != null) ? maximumQuantity : Integer.MAX_VALUE;

        final ItemStyle counterStyle;

        if (lowerBound > counterQuantity || upperBound < counterQuantity) {
            counterStyle = ItemStyle.Companion.error();
        } else {
            counterStyle = ItemStyle.Companion.normal();
        }

        items.add(new MenuItemField.CounterField(counterQuantity, rangeText, counterStyle));

        final String description = menuItem.getName();
        final FormattedAmount itemTotal = new FormattedAmount(totalPrice, formatter.formatAmount(totalPrice));

        final Integer minimum = menuItem.getMinimumQuantity();
        // Here a missing minimum defaults to 1, so a quantity of 0 scrolls to the counter even
        // when the item sets no minimum.
        final int min = (minimum != null) ? minimum : 1;
        final Integer maximum = menuItem.getMaximumQuantity();
        final int max = (maximum != null) ? maximum : Integer.MAX_VALUE;

        final int quantity = menuItemData.quantity;

        final MenuItemAction action;

        if (min > quantity || max < quantity) {
            // The counter was added last, so its index is size minus one; adding any field after
            // it would break this.
            action = new MenuItemAction.ScrollToField(items.size() - 1); // index of the Counter field
        } else {
            action = MenuItemAction.NoScroll.INSTANCE;
        }

        // Built with create rather than copy, so none of formState's values carry over; the form
        // is rebuilt from menuItemData.
        return MenuItemFormState.create(
                items,
                nestedOptionHelper,
                description,
                itemTotal,
                action
        );
    }
}
