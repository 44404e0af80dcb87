/*
 * Holds a page's item list with its description and title, and compares, hashes and prints by all
 * three.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * One tab of the menu grid: its items, the text above them and its title.
 */
public final class MenuPage {
    public final List<OrderAheadMenuItem> items;
    public final FlexText description;
    public final FlexText title;

    public MenuPage(List<? extends OrderAheadMenuItem> items, FlexText description, FlexText title) {
        super();
        // All three are required, and a null throws before any field is set.
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(title, "title");
        // The cast only narrows the wildcard type; the caller's list is stored as is, so later
        // changes to it show through here.
        this.items = (List<OrderAheadMenuItem>) items;
        this.description = description;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuPage)) {
            return false;
        }
        MenuPage other = (MenuPage) o;
        return Intrinsics.areEqual(items, other.items) && Intrinsics.areEqual(description, other.description)
                && Intrinsics.areEqual(title, other.title);
    }

    @Override
    public int hashCode() {
        // Example: hashes 1, 2 and 3 give (1 * 31 + 2) * 31 + 3 = 1026.
        return (items.hashCode() * 31 + description.hashCode()) * 31 + title.hashCode();
    }

    @Override
    public String toString() {
        return "MenuPage(items=" + items + ", description=" + description + ", title=" + title + ")";
    }
}
