/*
 * Wraps one option, with the ID of its group, for a row under an expanded group. The caller gives
 * the view type, so one class serves the radio, quantity and multiple choice kinds.
 */
package com.meldelia.levelup.adapter.rows;

import com.meldelia.levelup.core.model.orderahead.MenuOption;

/**
 * The row of an option of an expanded option group.
 */
public final class OptionMultipleItem extends OrderAheadItem {

    public final MenuOption option;

    /**
     * The ID of the option group the option belongs to.
     */
    public final long groupId;

    /**
     * @param type the view type: radio, quantity or multiple choice.
     * @param option the option.
     * @param groupId the ID of the option's group.
     */
    public OptionMultipleItem(final int type, final MenuOption option, final long groupId) {
        super(type);
        this.option = option;
        this.groupId = groupId;
    }

    /**
     * Returns the option's own ID, not the group's, so rows of one group still differ by ID.
     */
    @Override
    public long getId() {
        return option.getId();
    }
}
