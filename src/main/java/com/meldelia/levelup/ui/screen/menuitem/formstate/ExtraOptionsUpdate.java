package com.meldelia.levelup.ui.screen.menuitem.formstate;

import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadOptionSelection;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link FormReducer} that replaces the {@link MenuItemField.MoreItem} matching {@code groupId}
 * with remaining options.
 */
public final class ExtraOptionsUpdate extends FormReducer {
    private final MenuItemFormatter formatter;
    private final long groupId;

    /** The {@link OrderAheadOptionSelection} taken from the {@link MenuItemFormState}. */
    private OrderAheadOptionSelection nestedOptionHelper;

    /**
     * @param groupId The ID of the {@link MenuOptionGroup} whose remaining options to expose.
     * @param formatter The {@link MenuItemFormatter}.
     */
    public ExtraOptionsUpdate(
            final long groupId,
            final MenuItemFormatter formatter
    ) {
        this.groupId = groupId;
        this.formatter = formatter;
    }

    @Override
    public MenuItemFormState update(final MenuItemFormState formState) {
        final OrderAheadOptionSelection helper = formState.optionSelectionHelper;
        if (helper == null) {
            throw new NullPointerException();
        }
        nestedOptionHelper = helper;

        // A copy, so formState.items is never modified; only the returned state gets the new list.
        final List<MenuItemField> items = new ArrayList<>(formState.items);

        final List<MenuOptionGroup> groups = nestedOptionHelper.getNestedOptionGroups();

        MenuOptionGroup group = null;

        for (final MenuOptionGroup candidate : groups) {
            if (candidate.getId() == groupId) {
                group = candidate;
                break;
            }
        }

        // groupId must name one of the helper's nested option groups, otherwise an Error, not an
        // exception, is thrown.
        if (group == null) {
            throw new Error("Unable to find group id " + groupId + " in nested option groups");
        }

        // The first six options of the group are already shown; the remaining ones replace the
        // MoreItem with the matching group ID.
        final List<MenuOption> remainingOptions =
                group.getOptions().subList(6, group.getOptions().size());
        // The group needs at least six options, or the subList call above throws
        // IndexOutOfBoundsException. With exactly six, nothing is added and the MoreItem is just
        // removed.
        final List<MenuItemField> additionalOptions = new ArrayList<>(remainingOptions.size());

        for (final MenuOption input : remainingOptions) {
            final Integer quantity =
                    nestedOptionHelper.getOptionQuantities().get(input.getId());

            // Options absent from the quantity map are built with quantity 0.
            additionalOptions.add(toOptionField(
                    input, group, formatter, (quantity == null) ? 0 : quantity
            ));
        }

        int indexOfMoreItem = -1;

        for (int i = 0; i < items.size(); i++) {
            final MenuItemField field = items.get(i);

            if (field instanceof MenuItemField.MoreItem
                    && ((MenuItemField.MoreItem) field).groupId == groupId) {
                indexOfMoreItem = i;
                break;
            }
        }

        // Precondition: items holds a MoreItem for groupId. If not, the index stays -1 and remove
        // throws IndexOutOfBoundsException. Only the first match is replaced.
        items.remove(indexOfMoreItem);
        // Inserting at the old index keeps the new options where the MoreItem was, in group order.
        // E.g. a MoreItem at 9 in a ten-option group: options 7 to 10 land at indexes 9 to 12.
        items.addAll(indexOfMoreItem, additionalOptions);

        // 30 leaves every value but the items unchanged.
        return MenuItemFormState.copy(formState, items, null, null, null, null, 30);
    }
}
