/*
 * Models the rows of the order-ahead menu as a family of Item subclasses, each fixing a view type
 * code: 1 grid item, 2 list item, 3 list category, 4 category group, 5 suggested order. Comparison
 * works in two tiers: isSameItem decides whether two rows are the same entry, and hasSameContents
 * compares them by full value equality. The base isSameItem matches on view type alone, and only
 * the two grid subclasses narrow it to the wrapped model. The companion builds category rows whose
 * availability is computed from the category's timescopes at the current time.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.ui.layout.timescope.TimescopeChecker;
import com.meldelia.levelup.ui.screen.mvvm.base.Item;

import java.util.Date;

public abstract class OrderAheadMenuItem implements Item {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Fixed per subclass through the constructor chain and never changed afterwards.
     */
    private final int viewType;

    private OrderAheadMenuItem(int i) {
        this.viewType = i;
    }

    /**
     * The byte argument is ignored; this constructor only forwards the view type to the private
     * one.
     */
    public OrderAheadMenuItem(int i, byte marker) {
        this(i);
    }

    @Override
    public final int getViewType() {
        return this.viewType;
    }

    public static final class MenuGridItem extends OrderAheadMenuItem {
        private final boolean isAvailable;
        public final MenuItem menuItem;

        public MenuGridItem(MenuItem menuItem, boolean isAvailable) {
            super(1, (byte) 0);
            Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
            this.menuItem = menuItem;
            this.isAvailable = isAvailable;
        }

        /**
         * Narrows the match to the same menuItem while ignoring isAvailable: an item flipping from
         * available to unavailable stays the same entry but fails hasSameContents, because equals
         * also compares the flag.
         */
        @Override
        public final boolean isSameItem(Item item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            if (!(item instanceof MenuGridItem) || !Intrinsics.areEqual(((MenuGridItem) item).menuItem, this.menuItem)) {
                return false;
            }
            return true;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof MenuGridItem) {
                    MenuGridItem menuGridItem = (MenuGridItem) obj;
                    return Intrinsics.areEqual(this.menuItem, menuGridItem.menuItem) && this.isAvailable == menuGridItem.isAvailable;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            MenuItem menuItem = this.menuItem;
            // Hash is 31 * menuItem hash plus 1 if available, else plus 0; for a menuItem hash of
            // 10 that gives 311 when available and 310 when not.
            int hashCode = (menuItem != null ? menuItem.hashCode() : 0) * 31;
            return hashCode + (this.isAvailable ? 1 : 0);
        }

        @Override
        public final String toString() {
            return "MenuGridItem(menuItem=" + this.menuItem + ", isAvailable=" + this.isAvailable + ")";
        }
    }

    public static final class MenuGridSuggestedOrder extends OrderAheadMenuItem {
        public final SuggestedOrder suggestedOrder;

        public MenuGridSuggestedOrder(SuggestedOrder suggestedOrder) {
            super(5, (byte) 0);
            Intrinsics.checkParameterIsNotNull(suggestedOrder, "suggestedOrder");
            this.suggestedOrder = suggestedOrder;
        }

        /**
         * Two suggested-order rows are the same entry only when their wrapped orders are equal;
         * with a single field this matches equals.
         */
        @Override
        public final boolean isSameItem(Item item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            if (!(item instanceof MenuGridSuggestedOrder) || !Intrinsics.areEqual(((MenuGridSuggestedOrder) item).suggestedOrder, this.suggestedOrder)) {
                return false;
            }
            return true;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof MenuGridSuggestedOrder) && Intrinsics.areEqual(this.suggestedOrder, ((MenuGridSuggestedOrder) obj).suggestedOrder);
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // With one field the hash is just the order's hash; the null branch is unreachable
            // after the constructor check.
            SuggestedOrder suggestedOrder = this.suggestedOrder;
            if (suggestedOrder != null) {
                return suggestedOrder.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            return "MenuGridSuggestedOrder(suggestedOrder=" + this.suggestedOrder + ")";
        }
    }

    /**
     * Keeps the base isSameItem, so any two category-group rows count as the same entry;
     * differences in group or availability show up only in hasSameContents.
     */
    public static final class MenuListCategoryGroup extends OrderAheadMenuItem {
        private final boolean available;
        public final MenuCategoryGroup categoryGroup;

        public MenuListCategoryGroup(MenuCategoryGroup menuCategoryGroup, boolean available) {
            super(4, (byte) 0);
            Intrinsics.checkParameterIsNotNull(menuCategoryGroup, "categoryGroup");
            this.categoryGroup = menuCategoryGroup;
            this.available = available;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof MenuListCategoryGroup) {
                    MenuListCategoryGroup menuListCategoryGroup = (MenuListCategoryGroup) obj;
                    return Intrinsics.areEqual(this.categoryGroup, menuListCategoryGroup.categoryGroup) && this.available == menuListCategoryGroup.available;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            MenuCategoryGroup menuCategoryGroup = this.categoryGroup;
            int hashCode = (menuCategoryGroup != null ? menuCategoryGroup.hashCode() : 0) * 31;
            return hashCode + (this.available ? 1 : 0);
        }

        @Override
        public final String toString() {
            return "MenuListCategoryGroup(categoryGroup=" + this.categoryGroup + ", available=" + this.available + ")";
        }
    }

    /**
     * Its available flag is computed by the companion from the category's timescopes; like the
     * other list rows, isSameItem matches on view type only.
     */
    public static final class MenuListCategory extends OrderAheadMenuItem {
        private final boolean available;
        public final MenuCategory category;

        public MenuListCategory(MenuCategory menuCategory, boolean available) {
            super(3, (byte) 0);
            Intrinsics.checkParameterIsNotNull(menuCategory, "category");
            this.category = menuCategory;
            this.available = available;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof MenuListCategory) {
                    MenuListCategory menuListCategory = (MenuListCategory) obj;
                    return Intrinsics.areEqual(this.category, menuListCategory.category) && this.available == menuListCategory.available;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            MenuCategory menuCategory = this.category;
            int hashCode = (menuCategory != null ? menuCategory.hashCode() : 0) * 31;
            return hashCode + (this.available ? 1 : 0);
        }

        @Override
        public final String toString() {
            return "MenuListCategory(category=" + this.category + ", available=" + this.available + ")";
        }
    }

    /**
     * Example of the view-type rule: rows for two different menu items both have view type 2, so
     * isSameItem returns true while hasSameContents returns false.
     */
    public static final class MenuListItem extends OrderAheadMenuItem {
        private final boolean available;
        public final MenuItem menuItem;

        public MenuListItem(MenuItem menuItem, boolean available) {
            super(2, (byte) 0);
            Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
            this.menuItem = menuItem;
            this.available = available;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof MenuListItem) {
                    MenuListItem menuListItem = (MenuListItem) obj;
                    return Intrinsics.areEqual(this.menuItem, menuListItem.menuItem) && this.available == menuListItem.available;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            MenuItem menuItem = this.menuItem;
            int hashCode = (menuItem != null ? menuItem.hashCode() : 0) * 31;
            return hashCode + (this.available ? 1 : 0);
        }

        @Override
        public final String toString() {
            return "MenuListItem(menuItem=" + this.menuItem + ", available=" + this.available + ")";
        }
    }

    @Override
    public final boolean hasSameContents(Item item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Delegates to the subclass equals, so contents match only when the item is the same
        // subclass with equal fields.
        return Intrinsics.areEqual(this, item);
    }

    @Override
    public boolean isSameItem(Item item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Compares only view types, so it also returns true against an Item of another class that
        // reports the same code.
        return this.viewType == item.getViewType();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored; it only selects this public entry point.
         */
        public Companion(byte marker) {
            this();
        }

        /**
         * Availability comes from TimescopeChecker over the category's timescopes at the given
         * moment, and the row built is always a MenuListCategory.
         */
        private static OrderAheadMenuItem forCategoryAt(MenuCategory menuCategory, Date date) {
            Intrinsics.checkParameterIsNotNull(menuCategory, "category");
            Intrinsics.checkParameterIsNotNull(date, "currentTime");
            TimescopeChecker timescopeChecker = TimescopeChecker.INSTANCE;
            return new MenuListCategory(menuCategory, TimescopeChecker.isAvailable(menuCategory.getTimescopes(), date));
        }

        public static OrderAheadMenuItem forCategory(MenuCategory menuCategory) {
            // Reads the clock once per call, so rows built at different times can get different
            // availability for the same category; a null from DateFactory.now() is rejected by the
            // check below.
            Date now = DateFactory.now();
            Intrinsics.checkExpressionValueIsNotNull(now, "DateFactory.now()");
            return forCategoryAt(menuCategory, now);
        }
    }
}
