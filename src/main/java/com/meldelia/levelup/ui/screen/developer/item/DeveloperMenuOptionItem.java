/*
 * Immutable list item for one selectable developer-menu option. It has a required title, a
 * selected flag shown as a radio button, and an optional public argument that callers can read
 * back when the option's ItemAction arrives. Equality and hashing cover all three fields, so
 * changing only the selected flag makes an option unequal.
 */
package com.meldelia.levelup.ui.screen.developer.item;

import com.meldelia.levelup.b.items.Item;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

/**
 * An item that represents an interactive option in the developer menu.
 *
 * @property title Option label to display.
 * @property selected Whether this option is currently selected.
 * @property argument Optional argument that identifies this option.
 */
public final class DeveloperMenuOptionItem implements Item {

    final FlexText title;

    final boolean selected;

    /**
     * May be null. equals treats two null arguments as equal, and hashCode counts null as 0.
     */
    public final Object argument;

    public DeveloperMenuOptionItem(FlexText title, boolean selected, Object argument) {
        super();
        // Throws during construction on a null title, so bound views always have text to show.
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.title = title;
        this.selected = selected;
        this.argument = argument;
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

    private DeveloperMenuOptionItem() {
        // Private default: empty title, not selected, no argument.
        this(ExtraInfoFactory.empty(), false, null);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeveloperMenuOptionItem)) {
            return false;
        }
        DeveloperMenuOptionItem other = (DeveloperMenuOptionItem) o;
        return Intrinsics.areEqual(title, other.title)
                && selected == other.selected
                && Intrinsics.areEqual(argument, other.argument);
    }

    @Override
    public final int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        // With a title hash of 7, selected true and a null argument, the result is (7*31 + 1)*31 +
        // 0 = 6758.
        result = result * 31 + (selected ? 1 : 0);
        return result * 31 + (argument != null ? argument.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "DeveloperMenuOptionItem(title=" + title + ", selected=" + selected + ", argument=" + argument + ")";
    }
}
