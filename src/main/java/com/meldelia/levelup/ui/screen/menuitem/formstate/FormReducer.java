/*
 * Base for reducers that turn one MenuItemFormState into the next. Subclasses override update, and
 * the base update returns its input unchanged. The static helpers work on an option group and a
 * map from option id to chosen quantity. They check a selection against the group's bounds,
 * summarize it as text, and turn options and groups into form fields. A generic list rewriter lets
 * subclasses swap single fields while keeping the order.
 */
package com.meldelia.levelup.ui.screen.menuitem.formstate;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.ui.screen.amount.FormattedAmount;
import com.meldelia.levelup.ui.screen.menuitem.ItemStyle;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormReducer {
    /**
     * Default step: no change, so the same instance is returned.
     */
    public MenuItemFormState update(MenuItemFormState menuItemFormState) {
        Intrinsics.checkParameterIsNotNull(menuItemFormState, "formState");
        return menuItemFormState;
    }

    /**
     * Builds a new list of the same size and order, replacing each item the predicate accepts with
     * operation's result; for [a, b, c] with only b matching, the result is [a, op(b), c]. The
     * input list is left as it was.
     */
    public static <T> List<T> replaceWhere(List<? extends T> list, kotlin.jvm.functions.Function1<? super T, Boolean> predicate, kotlin.jvm.functions.Function1<? super T, ? extends T> operation) {
        Intrinsics.checkParameterIsNotNull(list, "receiver$0");
        Intrinsics.checkParameterIsNotNull(predicate, "predicate");
        Intrinsics.checkParameterIsNotNull(operation, "operation");
        Iterable<? extends T> iterable = list;
        Collection<T> result = new ArrayList<T>(CollectionsKt.collectionSizeOrDefault((Iterable) iterable, 10));
        for (T item : iterable) {
            if (predicate.invoke(item).booleanValue()) {
                item = operation.invoke(item);
            }
            result.add(item);
        }
        return (List) result;
    }

    protected static boolean isSelectionValid(MenuOptionGroup menuOptionGroup, Map<Long, Integer> map) {
        Intrinsics.checkParameterIsNotNull(menuOptionGroup, "optionGroup");
        Intrinsics.checkParameterIsNotNull(map, "optionQuantities");
        // Only quantities of this group's own options count: map entries for other options are
        // ignored, and an option missing from the map counts as 0.
        Iterable<MenuOption> options = (Iterable) menuOptionGroup.getOptions();
        Collection<Integer> arrayList = new ArrayList<Integer>(CollectionsKt.collectionSizeOrDefault(options, 10));
        for (MenuOption option : options) {
            Integer num = map.get(Long.valueOf(option.getId()));
            arrayList.add(Integer.valueOf(num != null ? num.intValue() : 0));
        }
        int total = CollectionsKt.sumOfInt((Iterable) (List) arrayList);
        // Example: minimum 1, maximum 2 and quantities 1 and 2 on two options give total 3, which
        // passes the minimum but fails the maximum check below.
        if (total < menuOptionGroup.getMinimumChoices()) {
            return false;
        }
        Long maximumChoices = menuOptionGroup.getMaximumChoices();
        // A maximum of Long.MAX_VALUE means no upper bound, so it returns before the int
        // comparison below.
        if (maximumChoices != null && maximumChoices.longValue() == Long.MAX_VALUE) {
            return true;
        }
        maximumChoices = menuOptionGroup.getMaximumChoices();
        // A null maximum also means no upper bound; otherwise the maximum is narrowed to int
        // before the comparison.
        if (maximumChoices != null && total > ((int) maximumChoices.longValue())) {
            return false;
        }
        return true;
    }

    /**
     * Names only options with a positive quantity, in the group's option order.
     */
    protected static String describeSelection(MenuOptionGroup menuOptionGroup, Map<Long, Integer> map) {
        Intrinsics.checkParameterIsNotNull(menuOptionGroup, "group");
        Intrinsics.checkParameterIsNotNull(map, "optionQuantities");
        Iterable<MenuOption> options = (Iterable) menuOptionGroup.getOptions();
        Collection arrayList = new ArrayList();
        for (MenuOption menuOption : options) {
            Integer num = map.get(Long.valueOf(menuOption.getId()));
            if ((num != null ? num.intValue() : 0) > 0) {
                arrayList.add(menuOption);
            }
        }
        Iterable<MenuOption> iterable = (List) arrayList;
        Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) iterable, 10));
        for (MenuOption menuOption2 : iterable) {
            arrayList2.add(menuOption2.getName());
        }
        // Joins names with ", " and a limit of -1, which means no limit, so the "..." truncation
        // text is never used.
        String joined = CollectionsKt.joinToString((Iterable) (List) arrayList2, (CharSequence) ", ", "", "", -1, "...", null);
        // Example: group "Sauce" with Ranch 1, BBQ 0 and Hot 2 gives "Sauce: Ranch, Hot"; with
        // nothing selected the space is dropped, giving "Sauce:".
        return new StringBuilder().append(menuOptionGroup.getName()).append(':').append(((CharSequence) joined).length() > 0 ? " " : "").append(joined).toString();
    }

    /**
     * Builds the check box field for one option, with quantity as its current count.
     */
    protected static MenuItemField.CheckBoxItem toOptionField(MenuOption menuOption, MenuOptionGroup menuOptionGroup, MenuItemFormatter menuItemFormatter, int quantity) {
        Intrinsics.checkParameterIsNotNull(menuOption, "option");
        Intrinsics.checkParameterIsNotNull(menuOptionGroup, "group");
        Intrinsics.checkParameterIsNotNull(menuItemFormatter, "formatter");
        Iterable<MenuOption> options = (Iterable) menuOptionGroup.getOptions();
        boolean isCollection = options instanceof Collection;
        boolean hasPricedOption = false;
        if (!isCollection || !((Collection) options).isEmpty()) {
            Iterator<MenuOption> it = options.iterator();
            while (it.hasNext()) {
                // Stops at the first option in the group with a positive amount; an empty group
                // leaves hasPricedOption false.
                if (it.next().getPriceAmount().getAmount() > 0) {
                    hasPricedOption = true;
                    break;
                }
            }
        }
        // Prices are only shown when some option in the group costs something.
        String formattedPrice = hasPricedOption ? menuItemFormatter.formatPrice(menuOption.getPriceAmount().getAmount()) : "";
        long id = menuOptionGroup.getId();
        long optionId = menuOption.getId();
        String imageUrl = menuOption.getImageUrl();
        long maximumQuantity = menuOption.getMaximumQuantity();
        String name = menuOption.getName();
        // The raw amount is kept even when the shown text is empty.
        FormattedAmount formattedAmount = new FormattedAmount(menuOption.getPriceAmount().getAmount(), formattedPrice);
        boolean isSelectOne = menuOptionGroup.isSelectOne();
        Intrinsics.checkParameterIsNotNull(menuOption, "option");
        // The last argument is 4 for any option in a select-one group; otherwise it is 5 when the
        // option's maximum quantity is at most 1 or at least Long.MAX_VALUE, and 3 in every other
        // case, so a maximum of 3 in a multi-select group gives 3.
        return new MenuItemField.CheckBoxItem(id, optionId, name, formattedAmount, quantity, maximumQuantity, imageUrl, isSelectOne ? 4 : (menuOption.getMaximumQuantity() <= 1 || menuOption.getMaximumQuantity() >= Long.MAX_VALUE) ? 5 : 3);
    }

    protected static MenuItemField toGroupField(MenuOptionGroup menuOptionGroup, boolean expanded, boolean primary, String title, MenuItemFormatter menuItemFormatter) {
        Intrinsics.checkParameterIsNotNull(menuOptionGroup, "group");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(menuItemFormatter, "formatter");
        long minimumChoices = menuOptionGroup.getMinimumChoices();
        Long maximumChoices = menuOptionGroup.getMaximumChoices();
        // A null maximum becomes Long.MAX_VALUE, both in the field and in the range text from
        // formatChoiceRange.
        long longValue = maximumChoices != null ? maximumChoices.longValue() : Long.MAX_VALUE;
        List defaultOptionIds = menuOptionGroup.getDefaultOptionIds();
        long freeChoices = menuOptionGroup.getFreeChoices();
        long id = menuOptionGroup.getId();
        Long maximumChoices2 = menuOptionGroup.getMaximumChoices();
        // primary picks the primary ItemStyle, otherwise the secondary one.
        return new MenuItemField.ChoiceField(defaultOptionIds, freeChoices, id, maximumChoices2 != null ? maximumChoices2.longValue() : Long.MAX_VALUE, menuOptionGroup.getMinimumChoices(), menuOptionGroup.getName(), title, menuItemFormatter.formatChoiceRange(minimumChoices, longValue, menuOptionGroup.getFreeChoices()), expanded, primary ? ItemStyle.Companion.primary() : ItemStyle.Companion.secondary());
    }
}
