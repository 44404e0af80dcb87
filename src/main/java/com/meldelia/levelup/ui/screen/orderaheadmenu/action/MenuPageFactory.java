/*
 * Turns an order-ahead menu model into the lists and pages that the menu screen shows. Three
 * builders each return a MenuResult: one for the whole menu (category groups if there are any,
 * otherwise categories), one for a single category group with its categories, and one for a single
 * category's items. buildPages makes grid pages from categories and can put a suggested-orders
 * page first. Groups, categories and items are marked by whether their timescopes are available,
 * checked against currentTime, a fresh DateFactory.now() or the calendar taken at construction,
 * depending on the method. The region, with null turned into an empty string, goes to the result
 * builders and the timescope descriptions.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.model.orderahead.Timescope;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.layout.timescope.TimescopeChecker;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuPage;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuResult;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class MenuPageFactory {

    /**
     * Set to the current time when the factory is built, and nothing here changes it afterwards.
     * buildPages reads this time for every item, and it can differ from currentTime when a date is
     * passed in.
     */
    final Calendar calendar;
    /**
     * Never null after construction. createForCategory uses it for category availability and
     * timescope texts, and createForCategoryGroup passes it to MenuResult.Companion.create.
     */
    private final Date currentTime;
    /**
     * Optional; getRegionOrEmpty turns null into an empty string before the value reaches any
     * builder.
     */
    private final String region;

    private MenuPageFactory(String str, Date date) {
        // Null dates are rejected here, so the public constructors must put a date in place before
        // they delegate.
        Intrinsics.checkParameterIsNotNull(date, "currentTime");
        this.region = str;
        this.currentTime = date;
        this.calendar = Calendar.getInstance();
    }

    /**
     * The int is a default mask: bit 1 replaces str with null and bit 2 replaces date with
     * DateFactory.now(), ignoring the values passed in. For example, a mask of 2 keeps str and
     * uses the current time.
     */
    public MenuPageFactory(String str, Date date, int i) {
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? DateFactory.now() : date);
    }

    public MenuPageFactory() {
        // Mask 3 sets both defaults, so region is null and currentTime is now; the null date never
        // reaches the private constructor's check.
        this(null, null, 3);
    }

    public MenuPageFactory(String str) {
        // Mask 2 keeps the region and takes the current time.
        this(str, null, 2);
    }

    private final String getRegionOrEmpty() {
        String str = this.region;
        return str != null ? str : "";
    }

    /**
     * Builds the top-level list: one entry per category group when the menu has any, otherwise one
     * entry per category through forCategory. A null group list counts as empty, so the menu then
     * falls back to its categories.
     */
    public final MenuResult createFromMenu(Menu menu) {
        List list;
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        List categoryGroups = menu.getCategoryGroups();
        if (categoryGroups == null) {
            categoryGroups = (List) EmptyList.INSTANCE;
        }
        List categories = menu.getCategories();
        boolean z = true;
        if (!categoryGroups.isEmpty()) {
            // collectionSizeOrDefault presizes the list to the group count, using 10 only for
            // inputs that are not collections.
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) categoryGroups, 10));
            Iterator it = categoryGroups.iterator();
            while (it.hasNext()) {
                OrderAheadMenuItem.Companion companion2 = OrderAheadMenuItem.Companion;
                // Each group is checked against its own fresh DateFactory.now(), not currentTime,
                // so the instant can move from one group to the next.
                Date now = DateFactory.now();
                Intrinsics.checkExpressionValueIsNotNull(now, "DateFactory.now()");
                MenuCategoryGroup menuCategoryGroup = (MenuCategoryGroup) it.next();
                Intrinsics.checkParameterIsNotNull(menuCategoryGroup, "categoryGroup");
                Intrinsics.checkParameterIsNotNull(now, "currentTime");
                arrayList.add(new OrderAheadMenuItem.MenuListCategoryGroup(menuCategoryGroup, TimescopeChecker.isAvailable(menuCategoryGroup.getTimescopes(), now)));
            }
            list = (List) arrayList;
        } else {
            Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) categories, 10));
            Iterator it2 = categories.iterator();
            while (it2.hasNext()) {
                OrderAheadMenuItem.Companion companion3 = OrderAheadMenuItem.Companion;
                arrayList2.add(OrderAheadMenuItem.Companion.forCategory((MenuCategory) it2.next()));
            }
            list = (List) arrayList2;
        }
        // z is never set to false on either branch, so the result always carries true in that
        // position.
        return new MenuResult(list, null, z, null, 21);
    }

    /**
     * A null l means no group was requested, and the first of the groups is used.
     */
    public final MenuResult createForCategoryGroup(Menu menu, Long l) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        // Resolution order: the group whose id is l, else the first group, else null when the list
        // is null or empty. For example, with groups 5 and 7 and l = 9, group 5 is chosen.
        List<MenuCategoryGroup> categoryGroups = menu.getCategoryGroups();
        MenuCategoryGroup menuCategoryGroup = null;
        if (categoryGroups != null) {
            if (l != null) {
                long longValue = l.longValue();
                Iterator it = categoryGroups.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    if (((MenuCategoryGroup) next).getId() == longValue) {
                        menuCategoryGroup = (MenuCategoryGroup) next;
                        break;
                    }
                }
                MenuCategoryGroup menuCategoryGroup2 = (MenuCategoryGroup) menuCategoryGroup;
                if (menuCategoryGroup2 != null) {
                    menuCategoryGroup = menuCategoryGroup2;
                } else {
                    // No group has the requested id, so the first of the groups is used instead of
                    // failing.
                    menuCategoryGroup = CollectionsKt.firstOrNull(categoryGroups);
                }
            } else {
                menuCategoryGroup = CollectionsKt.firstOrNull(categoryGroups);
            }
        }
        // Reached as null when the menu's group list is null or empty. Both
        // end in the Error below.
        if (menuCategoryGroup != null) {
            // Keeps only the categories whose categoryGroupId matches the chosen group, in menu
            // order; a group with no categories gives an empty list, not an error.
            List categories = menu.getCategories();
            Collection arrayList = new ArrayList();
            Iterator it2 = categories.iterator();
            while (it2.hasNext()) {
                Object next2 = it2.next();
                if (((MenuCategory) next2).getCategoryGroupId() == menuCategoryGroup.getId()) {
                    arrayList.add(next2);
                }
            }
            List list = (List) arrayList;
            MenuResult.Companion companion2 = MenuResult.companion;
            // The chosen group, its filtered categories, the region-or-empty text and currentTime
            // all go to MenuResult.Companion.create.
            return MenuResult.Companion.create(menuCategoryGroup, list, getRegionOrEmpty(), this.currentTime);
        }
        StringBuilder sb = new StringBuilder("Cannot find category ");
        sb.append(l);
        sb.append(" in menu with id ");
        sb.append(menu.getId());
        // The message shows l, which prints as null when no id was requested. Error is not an
        // Exception, so catch (Exception) blocks do not catch it.
        throw new Error(sb.toString());
    }

    /**
     * Builds the result for one category: description text, item list, name, overall availability
     * and timescope descriptions.
     */
    public final MenuResult createForCategory(MenuCategory menuCategory) {
        Intrinsics.checkParameterIsNotNull(menuCategory, "category");
        MenuResult.Companion companion2 = MenuResult.companion;
        String regionOrEmpty = getRegionOrEmpty();
        Date date = this.currentTime;
        Intrinsics.checkParameterIsNotNull(menuCategory, "category");
        Intrinsics.checkParameterIsNotNull(regionOrEmpty, "timeZoneDisplay");
        Intrinsics.checkParameterIsNotNull(date, "currentTime");
        FlexText.Companion companion3 = FlexText.Companion;
        String description = menuCategory.getDescription();
        // A missing description becomes empty text rather than null.
        if (description == null) {
            description = "";
        }
        FlexText ofText = FlexText.Companion.ofText(description);
        Iterable<MenuItem> items = menuCategory.getItems();
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (MenuItem menuItem : items) {
            OrderAheadMenuItem.Companion companion4 = OrderAheadMenuItem.Companion;
            // Item availability uses a fresh DateFactory.now() for each item, while the category's
            // own availability and texts below use currentTime.
            Date now = DateFactory.now();
            Intrinsics.checkExpressionValueIsNotNull(now, "DateFactory.now()");
            Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
            Intrinsics.checkParameterIsNotNull(now, "currentTime");
            arrayList.add(new OrderAheadMenuItem.MenuListItem(menuItem, TimescopeChecker.isAvailable(menuItem.getTimescopes(), now)));
        }
        List list = (List) arrayList;
        String name = menuCategory.getName();
        TimescopeChecker timescopeChecker = TimescopeChecker.INSTANCE;
        boolean available = TimescopeChecker.isAvailable(menuCategory.getTimescopes(), this.currentTime);
        TimescopeChecker timescopeChecker2 = TimescopeChecker.INSTANCE;
        // regionOrEmpty serves as the time-zone display text for these descriptions.
        List<FlexText> timescopeTexts = TimescopeChecker.getTimescopeDescriptions(menuCategory.getTimescopes(), regionOrEmpty, this.currentTime);
        return new MenuResult(ofText, list, name, available, timescopeTexts);
    }

    /**
     * Returns one page per category in input order, plus a suggested-orders page at index 0 when
     * list2 is not empty. For example, 3 categories and 2 suggested orders give 4 pages, and the
     * first of them holds 2 suggested-order items.
     */
    public final List<MenuPage> buildPages(List<MenuCategory> list, List<SuggestedOrder> list2) {
        Intrinsics.checkParameterIsNotNull(list, "categories");
        Intrinsics.checkParameterIsNotNull(list2, "suggestedOrders");
        Intrinsics.checkParameterIsNotNull(list, "receiver$0");

        // Turns a category into a page of its items, marking each item by availability at the calendar's time.
        final class CategoryToPage extends Lambda implements Function1 {
            CategoryToPage() {
                super(1);
            }

            @Override
            public final Object invoke(Object o) {
                MenuCategory category = (MenuCategory) o;
                Intrinsics.checkParameterIsNotNull(category, "it");
                FlexText.Companion companion = FlexText.Companion;
                String description = category.getDescription();
                // A null description becomes empty text, as in createForCategory.
                FlexText descriptionText = FlexText.Companion.ofText(description == null ? "" : description);
                FlexText.Companion companion2 = FlexText.Companion;
                FlexText nameText = FlexText.Companion.ofText(category.getName());
                Iterable<MenuItem> items = category.getItems();
                Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (MenuItem item : items) {
                    MenuPageFactory factory = MenuPageFactory.this;
                    TimescopeChecker timescopeChecker = TimescopeChecker.INSTANCE;
                    List<Timescope> timescopes = item.getTimescopes();
                    Calendar calendar = factory.calendar;
                    Intrinsics.checkExpressionValueIsNotNull(calendar, "calendar");
                    // Reads the calendar set at construction, so every item on every page is
                    // judged at the same instant.
                    Date time = calendar.getTime();
                    Intrinsics.checkExpressionValueIsNotNull(time, "calendar.time");
                    boolean available = TimescopeChecker.isAvailable(timescopes, time);
                    collection.add(new OrderAheadMenuItem.MenuGridItem(item, available));
                }
                List items2 = (List) collection;
                return new MenuPage(items2, descriptionText, nameText);
            }
        }

        // The sequence is lazy; toCollection below runs the mapping once per category and collects
        // into an ArrayList, which the insert at index 0 needs.
        Sequence pageSequence = SequencesKt.map(CollectionsKt.asSequence(list), (Function1) new CategoryToPage());
        Intrinsics.checkParameterIsNotNull(pageSequence, "receiver$0");
        List list3 = (List) SequencesKt.toCollection(pageSequence, (Collection) new ArrayList());
        if (!list2.isEmpty()) {
            // The suggested-orders timescope text fills the description slot of this page.
            FlexText timescopeText = ExtraInfoFactory.suggestedOrdersTimescopeText();
            Iterable<SuggestedOrder> iterable = list2;
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (SuggestedOrder suggestedOrder : iterable) {
                arrayList.add(new OrderAheadMenuItem.MenuGridSuggestedOrder(suggestedOrder));
            }
            List list4 = (List) arrayList;
            FlexText.Companion companion = FlexText.Companion;
            // Inserting at 0 moves every category page one place to the right.
            list3.add(0, new MenuPage(list4, timescopeText, FlexText.Companion.ofResource(R2.string.levelup_order_ahead_suggested_orders_tab_title, new Object[0])));
        }
        return list3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MenuPageFactory) {
                MenuPageFactory menuPageFactory = (MenuPageFactory) obj;
                // Only region and currentTime are compared; the calendar is left out, so two
                // factories built at different moments with the same date are equal.
                if (Intrinsics.areEqual((Object) this.region, (Object) menuPageFactory.region) && Intrinsics.areEqual(this.currentTime, menuPageFactory.currentTime)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        String str = this.region;
        // Computed as 31 times the region hash plus the date hash, with 0 for null, over the same
        // fields that equals compares.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        Date date = this.currentTime;
        if (date != null) {
            i = date.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        // Shows the same two fields that equals and hashCode use.
        StringBuilder sb = new StringBuilder("MenuPageFactory(region=");
        sb.append(this.region);
        sb.append(", currentTime=");
        sb.append(this.currentTime);
        sb.append(")");
        return sb.toString();
    }
}
