/*
 * Wraps an option group as a row of view type 1, with a mutable expanded flag that starts false.
 */
package com.meldelia.levelup.adapter.rows;

import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;

/**
 * The row of an option group, expanded or collapsed.
 */
public final class OptionGroupItem extends OrderAheadItem {

    public final MenuOptionGroup group;

    /**
     * Whether the group's options are shown below it.
     */
    public boolean expanded;

    /**
     * @param group the option group.
     */
    public OptionGroupItem(final MenuOptionGroup group) {
        super(1);
        this.group = group;
    }

    /**
     * Uses the group's ID so the row has a stable ID instead of NO_ID.
     */
    @Override
    public long getId() {
        return group.getId();
    }
}
