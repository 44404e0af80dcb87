/*
 * Reducer that expands one option group of the form and shows that group's nested options under
 * it. update first stores the form's option selection helper in optionHelper. It then rebuilds the
 * item list: fields of the listed types are copied, each ChoiceField is copied with its expanded
 * flag recomputed, and the expanded group's option fields are inserted right after it.
 * buildNestedFields reads optionHelper, so it depends on update having stored it first.
 */
package com.meldelia.levelup.ui.screen.menuitem.formstate;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.ui.fragment.orderahead.OrderAheadOptionSelection;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemField;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormState;
import com.meldelia.levelup.ui.screen.menuitem.MenuItemFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NestedOptionsReducer extends FormReducer {
    // Field types that are kept as they are.
    private static final List<Integer> PASSTHROUGH_TYPES = CollectionsKt.listOf(new Integer[]{Integer.valueOf(1), Integer.valueOf(7), Integer.valueOf(8), Integer.valueOf(9)});
    public static final Companion Companion = new Companion((byte) 0);
    private final MenuItemFormatter formatter;
    /**
     * Id of the group to expand; it must be among the helper's nested option groups, or
     * buildNestedFields throws.
     */
    private final long groupId;
    /**
     * Set on each update call and read by buildNestedFields; null until the first update.
     */
    private OrderAheadOptionSelection optionHelper;

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public NestedOptionsReducer(long groupId, MenuItemFormatter menuItemFormatter) {
        super();
        Intrinsics.checkParameterIsNotNull(menuItemFormatter, "formatter");
        this.groupId = groupId;
        this.formatter = menuItemFormatter;
    }

    @Override
    public final MenuItemFormState update(MenuItemFormState menuItemFormState) {
        Intrinsics.checkParameterIsNotNull(menuItemFormState, "formState");
        OrderAheadOptionSelection helper = menuItemFormState.optionSelectionHelper;
        // A missing helper throws UninitializedPropertyAccessException before any field is
        // touched.
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("optionSelectionHelper");
        }
        this.optionHelper = helper;
        List<MenuItemField> list = menuItemFormState.items;
        Collection arrayList = new ArrayList();
        for (MenuItemField field : list) {
            if (PASSTHROUGH_TYPES.contains(Integer.valueOf(field.type))) {
                arrayList.add(field);
            } else if (field instanceof MenuItemField.ChoiceField) {
                MenuItemField.ChoiceField choiceField = (MenuItemField.ChoiceField) field;
                // Expand the chosen group if it is collapsed; every other group collapses.
                boolean expand = choiceField.groupId == this.groupId && !choiceField.expanded;
                // Example: with group 5 expanded and groupId 5, the field is copied collapsed and
                // nothing is inserted; with groupId 7 instead, group 5 collapses and group 7
                // expands with its options after it.
                MenuItemField.ChoiceField copy = MenuItemField.ChoiceField.copy(choiceField, null, 0L, 0L, 0L, 0L, null, null, null, expand, null, 767);
                arrayList.add(copy);
                if (expand) {
                    // Nested fields follow their group directly, ahead of the next field of the
                    // form.
                    arrayList.addAll((Collection) buildNestedFields());
                }
            }
        }
        return MenuItemFormState.copy(menuItemFormState, (List) arrayList, null, null, null, null, 30);
    }

    private final List<MenuItemField> buildNestedFields() {
        OrderAheadOptionSelection orderAheadOptionSelection = this.optionHelper;
        if (orderAheadOptionSelection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nestedOptionHelper");
        }
        // The group is looked up by id among the nested groups only, and the first match wins.
        List<MenuOptionGroup> groups = orderAheadOptionSelection.getNestedOptionGroups();
        Intrinsics.checkExpressionValueIsNotNull(groups, "nestedOptionHelper.nestedOptionGroups");
        Object found;
        Iterator it = groups.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            if (((MenuOptionGroup) found).getId() == this.groupId) {
                break;
            }
        }
        MenuOptionGroup menuOptionGroup = (MenuOptionGroup) found;
        if (menuOptionGroup == null) {
            StringBuilder append = new StringBuilder("Unable to find group ").append(this.groupId).append(" in nested groups: ");
            OrderAheadOptionSelection orderAheadOptionSelection2 = this.optionHelper;
            if (orderAheadOptionSelection2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("nestedOptionHelper");
            }
            String message = append.append(orderAheadOptionSelection2.getNestedOptionGroups()).toString();
            // A groupId missing from the nested groups is fatal; the message lists the nested
            // groups.
            throw new Error(message);
        }
        Iterable<MenuOption> options = (Iterable) menuOptionGroup.getOptions();
        Collection visibleOptions = new ArrayList();
        for (MenuOption option : options) {
            // Hidden options get no field.
            if (!option.isHidden()) {
                visibleOptions.add(option);
            }
        }
        Iterable<MenuOption> iterable = (List) visibleOptions;
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) iterable, 10));
        for (MenuOption menuOption : iterable) {
            MenuItemFormatter menuItemFormatter = this.formatter;
            OrderAheadOptionSelection orderAheadOptionSelection3 = this.optionHelper;
            if (orderAheadOptionSelection3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("nestedOptionHelper");
            }
            Map<Long, Integer> quantities = orderAheadOptionSelection3.getOptionQuantities();
            Intrinsics.checkExpressionValueIsNotNull(quantities, "nestedOptionHelper.selectedOptionIdsToQuantities");
            Integer quantity = quantities.get(Long.valueOf(menuOption.getId()));
            // An option with no entry in the helper's quantity map is shown with quantity 0.
            arrayList.add(toOptionField(menuOption, menuOptionGroup, menuItemFormatter, quantity != null ? quantity.intValue() : 0));
        }
        List list = (List) arrayList;
        List arrayList2 = new ArrayList();
        int size = list.size();
        // At most six options are shown, followed by a "more" item.
        int min = Math.min(6, size);
        arrayList2.addAll((Collection) list.subList(0, min));
        // Example: 8 visible options give the first 6 fields plus a MoreItem for this group;
        // exactly 6 give 6 fields and no MoreItem.
        if (size > 6) {
            arrayList2.add(new MenuItemField.MoreItem(this.groupId));
        }
        return arrayList2;
    }
}
