/*
 * Stands in a list for the hidden options of a truncated group. It keeps them with their group ID
 * and the view type they take once shown, so they can be turned into option rows later.
 */
package com.meldelia.levelup.adapter.rows;

import com.meldelia.levelup.core.model.orderahead.MenuOption;

import java.util.List;

/**
 * The "more" row that stands for the options of a truncated group that are not shown.
 */
public final class MoreOptionsRow extends OrderAheadItem {

    public final List<MenuOption> options;
    public final long groupId;

    /**
     * The view type the options get when they are shown.
     */
    public final int type;

    /**
     * @param options the options not shown.
     * @param groupId the ID of their group.
     * @param type the view type of their rows.
     */
    public MoreOptionsRow(final List<MenuOption> options, final long groupId, final int type) {
        // Its own view type is always 7; the type field is only for the hidden options.
        super(7);
        this.options = options;
        this.groupId = groupId;
        this.type = type;
    }
}
