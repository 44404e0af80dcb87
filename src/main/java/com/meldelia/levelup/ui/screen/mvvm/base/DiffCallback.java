package com.meldelia.levelup.ui.screen.mvvm.base;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Calculates whether items at two positions are the same item, or have the same contents, for diffutils to animate data.
 */
public final class DiffCallback
        extends android.support.v7.util.DiffUtil.Callback {

    private final List<Item> oldItems;

    private final List<Item> newItems;

    /**
     * Size of the new list.
     */
    @Override
    public final int getNewListSize() {
        return newItems.size();
    }

    /**
     * Size of the old list.
     */
    @Override
    public final int getOldListSize() {
        return oldItems.size();
    }

    /**
     * Returns true if both positions hold the same item.
     */
    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions index oldItems and newItems directly, so they must stay below getOldListSize
        // and getNewListSize.
        return ((Item)oldItems.get(oldItemPosition)).isSameItem((Item)newItems.get(newItemPosition));
    }

    public DiffCallback(List<? extends Item> oldItems,
                        List<? extends Item> newItems) {
        super();
        Intrinsics.checkParameterIsNotNull(oldItems, "oldItems");
        Intrinsics.checkParameterIsNotNull(newItems, "newItems");
        // Both lists are kept by reference and not copied. Changing either one during a diff
        // changes what gets compared.
        this.oldItems = (List<Item>) oldItems;
        this.newItems = (List<Item>) newItems;
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return ((Item)oldItems.get(oldItemPosition)).hasSameContents((Item)newItems.get(newItemPosition));
    }
}
