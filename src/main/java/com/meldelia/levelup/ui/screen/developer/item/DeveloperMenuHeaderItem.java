/*
 * Immutable list item holding the non-null title of a developer-menu section header, which
 * DeveloperMenuHeaderViewHolder writes into its TextView. Equality and hashing use only the title,
 * and the item-diff checks go to Item.ItemDefaults.
 */
package com.meldelia.levelup.ui.screen.developer.item;

import com.meldelia.levelup.b.items.Item;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

/**
 * An item to display as a header in the developer menu.
 *
 * @property title header text to display.
 */
public final class DeveloperMenuHeaderItem implements Item {

    final FlexText title;

    public DeveloperMenuHeaderItem(FlexText title) {
        super();
        // Throws during construction if title is null, so title is never null afterwards.
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.title = title;
    }

    @Override
    public final boolean isSameItem(Item otherItem) {
        Intrinsics.checkParameterIsNotNull(otherItem, "otherItem");
        return Item.ItemDefaults.isSameItem(this, otherItem);
    }

    @Override
    public final boolean isContentSame(Item otherItem) {
        Intrinsics.checkParameterIsNotNull(otherItem, "otherItem");
        return Item.ItemDefaults.isContentSame(this, otherItem);
    }

    /**
     * Private, so callers have to pass a title. This path uses ExtraInfoFactory.empty().
     */
    private DeveloperMenuHeaderItem() {
        this(ExtraInfoFactory.empty());
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeveloperMenuHeaderItem)) {
            return false;
        }
        DeveloperMenuHeaderItem other = (DeveloperMenuHeaderItem) o;
        // Two headers with equal titles are equal, which matches hashCode hashing only the title.
        return Intrinsics.areEqual(title, other.title);
    }

    @Override
    public final int hashCode() {
        return title != null ? title.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "DeveloperMenuHeaderItem(title=" + title + ")";
    }
}
