/*
 * Turns menu item data into the strings the form displays: money amounts with a currency symbol, a
 * sentence describing how many options a group allows, and a calorie summary. Every string is
 * built from the resources of the Context passed to the constructor. Prices and totals share one
 * formatting path through MonetaryValue.
 */
package com.meldelia.levelup.ui.screen.menuitem;

import android.content.Context;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.Nutrition;
import com.meldelia.levelup.ui.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Formats the prices, choice ranges and calories shown on the menu item form.
 */
public final class MenuItemFormatter {
    private final Context context;

    public MenuItemFormatter(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    /**
     * An option's price in cents, with the currency symbol.
     */
    public String formatPrice(long amount) {
        // Routes to format, the same as formatAmount, so option prices and totals always look the
        // same.
        return format(amount);
    }

    /**
     * The item's total in cents, with the currency symbol.
     */
    public String formatAmount(long amount) {
        return format(amount);
    }

    public String format(long amount) {
        // A new MonetaryValue is built for each call, and the string comes from its currency
        // formatting under this formatter's context.
        return new MonetaryValue(amount).getFormattedAmountWithCurrencySymbol(context);
    }

    /**
     * How many options of a group may be chosen, and how many of them are free. A maximum of
     * Long.MAX_VALUE means no maximum.
     */
    public String formatChoiceRange(long minimum, long maximum, long free) {
        // The cases are tested in order, so a group with both minimum and maximum at 0 gets the
        // exact format with "0". For example, minimum 1 and maximum 3 take the between format with
        // "1" and "3". Minimum 0 and maximum 3 take the at-most format with "3". Minimum 2 with no
        // maximum takes the at-least format with "2".
        final String range;
        if (maximum == Long.MAX_VALUE) {
            range = minimum > 0
                    ? context.getString(R.string.levelup_order_ahead_group_select_at_least_format, String.valueOf(minimum))
                    : context.getString(R.string.levelup_order_ahead_group_select_any);
        } else if (minimum == maximum) {
            range = context.getString(R.string.levelup_order_ahead_group_select_exact_format, String.valueOf(minimum));
        } else if (minimum > 0) {
            range = context.getString(R.string.levelup_order_ahead_group_select_between_format,
                    String.valueOf(minimum), String.valueOf(maximum));
        } else {
            range = context.getString(R.string.levelup_order_ahead_group_select_at_most_format, String.valueOf(maximum));
        }
        // The free-choices text is appended to the range. For example, minimum 1, maximum 3 and
        // free 2 give the between sentence followed by the suffix with "2".
        if (free > 0) {
            return range + context.getString(R.string.levelup_order_ahead_group_select_free_suffix_format,
                    String.valueOf(free));
        }
        return range;
    }

    /**
     * The calories of the given quantity of the item with the chosen options, or an empty string
     * when neither the item nor its chosen options give calories.
     */
    public String formatSummary(MenuItem menuItem, Map<Long, Integer> optionQuantities, int quantity) {
        // Starts from the item's own calories, with 0 when it has none. Then, for every option of
        // the item's groups that has an entry in optionQuantities, it adds that option's calories
        // multiplied by its quantity.
        long calories = caloriesOf(menuItem.getNutrition());
        for (MenuOptionGroup group : menuItem.getNestedOptionGroups()) {
            for (MenuOption option : group.getOptions()) {
                Integer optionQuantity = optionQuantities.get(option.getId());
                if (optionQuantity != null) {
                    calories += caloriesOf(option.getNutrition()) * optionQuantity;
                }
            }
        }
        // A total of 0 or less gives an empty string rather than a zero calorie line.
        if (calories <= 0) {
            return "";
        }
        // The summed calories cover one item, so they are multiplied by the item's quantity. For
        // example, a 300-calorie item with a 50-calorie option at quantity 2 gives 400, and an
        // item quantity of 3 then shows 1200.
        return context.getString(R.string.levelup_order_ahead_calories, String.valueOf(calories * quantity));
    }

    private static long caloriesOf(Nutrition nutrition) {
        // A missing nutrition object or missing calories both count as 0.
        Integer calories = nutrition != null ? nutrition.getCalories() : null;
        return calories != null ? calories : 0;
    }
}
