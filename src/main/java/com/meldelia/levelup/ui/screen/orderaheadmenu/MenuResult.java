/*
 * Models one page of the order-ahead menu: its rows, a description, a name, whether it can be
 * ordered from now, and the texts of its time windows. Companion.create builds a category group's
 * page, turning each category into a row through OrderAheadMenuItem.Companion.forCategory and
 * asking TimescopeChecker about the group's timescopes at the given time. The mask constructor
 * fills in defaults for a page built elsewhere. Equality, hashing and toString cover all five
 * fields, so two pages built from the same data compare equal.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.ui.layout.timescope.TimescopeChecker;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One page of the menu list: the rows of a category group or a category, with its description,
 * name, whether it is available now and the texts of its time windows.
 */
public final class MenuResult {
    /**
     * Both fields hold the same Companion instance, so either name reaches create.
     */
    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    public final FlexText description;
    public final List<OrderAheadMenuItem> items;
    public final String name;
    public final boolean available;
    public final List<FlexText> messages;

    public MenuResult(FlexText description, List<? extends OrderAheadMenuItem> items, String name, boolean available,
                      List<FlexText> messages) {
        super();
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(messages, "messages");
        this.description = description;
        // The cast only narrows the wildcard type. The list is stored as given, so later changes
        // the caller makes to it show through items.
        this.items = (List<OrderAheadMenuItem>) items;
        this.name = name;
        this.available = available;
        this.messages = messages;
    }

    /**
     * Bit 1 of mask takes an empty description, bit 4 an empty name and bit 16 no messages.
     */
    public MenuResult(List<? extends OrderAheadMenuItem> items, String name, boolean available,
                      List<FlexText> messages, int mask) {
        // The description is always ExtraInfoFactory.empty(), whatever bit 1 says. Bit 4 swaps
        // name for an empty string and bit 16 swaps messages for an empty list; for example, mask
        // 20 keeps the rows and the available flag but clears both name and messages.
        this(ExtraInfoFactory.empty(), items, (mask & 4) != 0 ? "" : name, available,
                (mask & 16) != 0 ? CollectionsKt.<FlexText>emptyList() : messages);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuResult)) {
            return false;
        }
        MenuResult other = (MenuResult) o;
        return Intrinsics.areEqual(description, other.description) && Intrinsics.areEqual(items, other.items)
                && Intrinsics.areEqual(name, other.name) && available == other.available
                && Intrinsics.areEqual(messages, other.messages);
    }

    @Override
    public int hashCode() {
        // The constructor rejects null for every object field, so each hashCode call here is made
        // on a non-null value, and available adds 1 or 0.
        int result = description.hashCode();
        result = result * 31 + items.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + (available ? 1 : 0);
        return result * 31 + messages.hashCode();
    }

    @Override
    public String toString() {
        return "MenuResult(description=" + description + ", items=" + items + ", name=" + name
                + ", available=" + available + ", messages=" + messages + ")";
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        /**
         * The page of a category group: one row per category, checked against currentTime.
         */
        public static MenuResult create(MenuCategoryGroup categoryGroup, List<MenuCategory> categories,
                                        String timeZoneDisplay, Date currentTime) {
            Intrinsics.checkParameterIsNotNull(categoryGroup, "categoryGroup");
            Intrinsics.checkParameterIsNotNull(categories, "categories");
            Intrinsics.checkParameterIsNotNull(timeZoneDisplay, "timeZoneDisplay");
            Intrinsics.checkParameterIsNotNull(currentTime, "currentTime");
            // The null test lets a group with no description show empty text.
            String description = categoryGroup.getDescription();
            // The rows keep the order of categories, one row per category, and an empty list gives
            // a page with no rows.
            List<OrderAheadMenuItem> items = new ArrayList<>(categories.size());
            for (MenuCategory category : categories) {
                items.add(OrderAheadMenuItem.Companion.forCategory(category));
            }
            // The availability flag and the window texts are both taken from the group's
            // timescopes at the same currentTime, and timeZoneDisplay is used only for the texts.
            return new MenuResult(FlexText.Companion.ofText(description != null ? description : ""), items,
                    categoryGroup.getName(), TimescopeChecker.isAvailable(categoryGroup.getTimescopes(), currentTime),
                    TimescopeChecker.getTimescopeDescriptions(categoryGroup.getTimescopes(), timeZoneDisplay, currentTime));
        }
    }
}
