package com.meldelia.levelup.ui.screen.menuitem.formstate;

import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadOptionSelection;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter;

/**
 * {@link FormReducer} that determines whether the option with ID {@code optionId} will be
 * selected or deselected.
 */
public final class OptionSelectionUpdate extends FormReducer {
    private final long optionId;
    private final MenuItemFormatter formatter;

    /** The {@link OrderAheadOptionSelection} taken from the {@link MenuItemFormState}. */
    private OrderAheadOptionSelection nestedOptionHelper;

    /**
     * Selection update that determines whether the item is selected or deselected.
     *
     * @param optionId The ID of the selected option.
     * @param formatter The {@link MenuItemFormatter}.
     */
    public OptionSelectionUpdate(final long optionId, final MenuItemFormatter formatter) {
        this.optionId = optionId;
        this.formatter = formatter;
    }

    @Override
    public MenuItemFormState update(final MenuItemFormState formState) {
        final OrderAheadOptionSelection helper = formState.optionSelectionHelper;
        // Fails here with NullPointerException, before any reduction runs, when the state has no
        // selection helper.
        if (helper == null) {
            throw new NullPointerException();
        }
        // Holds the helper of the most recent state this instance updated.
        nestedOptionHelper = helper;

        // We need to determine whether the user is selecting or deselecting the option and we do
        // this by looking at the selected quantity. If this is the first instance of this option,
        // its quantity will be 0.
        final Integer quantity = nestedOptionHelper.getOptionQuantities().get(optionId);
        // A missing entry counts as 0, so an option never chosen before is being selected. Any
        // positive quantity means this update deselects it.
        final boolean selected = quantity == null || quantity == 0;

        return new NestedOptionReducer(optionId, selected, formatter).update(formState);
    }
}
