/*
 * Reads the calorie display switch from a boolean resource and builds the calorie line of a menu
 * item. A Builder comes from builder or getCalorieText. The caller sets its public fields
 * optionQuantities and quantity, then calls build (or getValue), which sums the item's and the
 * chosen options' calories. The builder never checks isCalorieDisplayEnabled, so callers decide
 * whether the text is shown at all.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.Nutrition;
import com.meldelia.levelup.ui.R;

import java.util.Collections;
import java.util.Map;

/**
 * The app's checks of the optional order ahead features it shows, and the texts of those
 * features: whether calories are shown, and the calorie text of a menu item.
 */
public final class FeatureChecks {

    private FeatureChecks() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param context the context.
     * @return true if the app shows the calories of menu items.
     */
    public static boolean isCalorieDisplayEnabled(@NonNull final Context context) {
        return context.getResources()
                .getBoolean(R.bool.levelup_is_order_ahead_calorie_display_enabled);
    }

    /**
     * @param context  the context.
     * @param menuItem the menu item.
     * @return a builder of the calorie text of one of the item, with no options chosen.
     */
    @NonNull
    public static Builder builder(@NonNull final Context context,
            @NonNull final MenuItem menuItem) {
        return new Builder(context, menuItem);
    }

    /**
     * Same as {@link #builder(Context, MenuItem)}; read the text with {@link Builder#getValue()}.
     */
    @NonNull
    public static Builder getCalorieText(@NonNull final Context context,
            @NonNull final MenuItem menuItem) {
        return builder(context, menuItem);
    }

    /**
     * Builds the calorie text of a menu item with the options chosen for it, for a quantity of
     * the item.
     */
    public static final class Builder {

        @NonNull
        private final Context context;

        @NonNull
        private final MenuItem menuItem;

        /**
         * The quantity of each chosen option, by option id.
         */
        @NonNull
        public Map<Long, Integer> optionQuantities = Collections.emptyMap();

        /**
         * The quantity of the item.
         */
        public int quantity = 1;

        /**
         * Package-private, so outside this package a Builder only comes from builder(...). It
         * starts with no options chosen and a quantity of 1.
         */
        Builder(@NonNull final Context context, @NonNull final MenuItem menuItem) {
            this.context = context;
            this.menuItem = menuItem;
        }

        /**
         * @return the calories of the item with its options, times the quantity, as text; an
         * empty string when the item has no calories.
         */
        @NonNull
        public String build() {
            // The item's own calories; missing nutrition data counts as 0.
            int calories = getCalories(menuItem.getNutrition());

            for (final MenuOptionGroup group : menuItem.getNestedOptionGroups()) {
                for (final MenuOption option : group.getOptions()) {
                    // Options missing from the map add nothing, so with the default empty map only
                    // the item's own calories count. Example: an item of 300, one option of 50 at
                    // quantity 2, item quantity 3 gives (300 + 50 * 2) * 3 = 1200.
                    final Integer optionQuantity = optionQuantities.get(option.getId());

                    if (null != optionQuantity) {
                        calories += getCalories(option.getNutrition()) * optionQuantity;
                    }
                }
            }

            // The quantity multiplies after the options are added, so the options' calories scale
            // with it too.
            calories *= quantity;

            // A total of zero or less, such as an item with no calorie data or a quantity of 0,
            // gives an empty string, so the caller shows nothing.
            if (calories <= 0) {
                return "";
            }

            // The number is passed as a string, so the format gets plain digits with no grouping
            // separators.
            return context.getString(R.string.levelup_order_ahead_calories,
                    String.valueOf(calories));
        }

        /**
         * Same as {@link #build()}.
         */
        @NonNull
        public String getValue() {
            return build();
        }

        /**
         * A null Nutrition and a null calorie count both become 0, so missing data never throws
         * while summing.
         */
        private static int getCalories(@Nullable final Nutrition nutrition) {
            if (null == nutrition || null == nutrition.getCalories()) {
                return 0;
            }

            return nutrition.getCalories();
        }
    }
}
