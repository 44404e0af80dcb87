/*
 * Models every kind of row the menu item form shows, each tagged with a view type number. The
 * banner is 1, a group header 2, an option 3 to 5, the show-more row 6, the quantity counter 7 and
 * the text fields 8 and 9. The base class answers the Item contract. A row counts as the same item
 * as another when their view types match, and as having the same contents when equals holds. Each
 * row type therefore defines value equality over the fields it shows.
 */
package com.meldelia.levelup.ui.screen.menuitem;

import com.meldelia.levelup.ui.screen.amount.FormattedAmount;
import com.meldelia.levelup.ui.screen.mvvm.base.Item;
import com.meldelia.levelup.ui.text.FlexText;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * A row of the menu item form. The type is the view type MenuItemAdapter creates the row's view
 * holder for.
 */
public abstract class MenuItemField implements Item {
    /**
     * Fixed by each subclass constructor. CheckBoxItem and InstructionsItem take it from the
     * caller because they serve several view types.
     */
    public final int type;

    /**
     * Private, so only the nested row types can extend this class and each must supply its view
     * type.
     */
    private MenuItemField(int type) {
        super();
        this.type = type;
    }

    @Override
    public final int getViewType() {
        return type;
    }

    @Override
    public final boolean isSameItem(Item item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        return item.getViewType() == type;
    }

    @Override
    public final boolean hasSameContents(Item item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        return Intrinsics.areEqual(this, item);
    }

    /**
     * The item's image, description and calories, at the top of the form.
     */
    public static final class BannerItem extends MenuItemField {
        public final String image;
        public final String description;
        public final String calories;

        public BannerItem(String image, String description, String calories) {
            // View type 1. The three texts may be null.
            super(1);
            this.image = image;
            this.description = description;
            this.calories = calories;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BannerItem)) {
                return false;
            }
            BannerItem other = (BannerItem) o;
            return Intrinsics.areEqual(image, other.image) && Intrinsics.areEqual(description, other.description)
                    && Intrinsics.areEqual(calories, other.calories);
        }

        @Override
        public int hashCode() {
            // A null text hashes as 0, which matches equals treating two nulls as equal.
            int result = image != null ? image.hashCode() : 0;
            result = result * 31 + (description != null ? description.hashCode() : 0);
            return result * 31 + (calories != null ? calories.hashCode() : 0);
        }
    }

    /**
     * The header of an option group, expanded or collapsed.
     */
    public static final class ChoiceField extends MenuItemField {
        /**
         * May be null; equals and hashCode both allow for that.
         */
        public final List<Long> defaultOptionIds;
        public final long freeChoices;
        public final long groupId;
        /**
         * formatChoiceRange treats Long.MAX_VALUE as no maximum.
         */
        public final long maximumChoices;
        public final long minimumChoices;
        public final String name;
        public final String title;
        public final String subtitle;
        public final boolean expanded;
        public final ItemStyle appearance;

        public ChoiceField(List<Long> defaultOptionIds, long freeChoices, long groupId, long maximumChoices,
                           long minimumChoices, String name, String title, String subtitle, boolean expanded,
                           ItemStyle appearance) {
            // View type 2, whether the group is expanded or collapsed.
            super(2);
            this.defaultOptionIds = defaultOptionIds;
            this.freeChoices = freeChoices;
            this.groupId = groupId;
            this.maximumChoices = maximumChoices;
            this.minimumChoices = minimumChoices;
            this.name = name;
            this.title = title;
            this.subtitle = subtitle;
            this.expanded = expanded;
            this.appearance = appearance;
        }

        /**
         * Each set bit of mask keeps the matching value of field, in argument order; a clear bit
         * takes the argument.
         */
        public static ChoiceField copy(ChoiceField field, List<Long> defaultOptionIds, long freeChoices, long groupId,
                                       long maximumChoices, long minimumChoices, String name, String title,
                                       String subtitle, boolean expanded, ItemStyle appearance, int mask) {
            // For example, a mask of 767 (1023 with bit 256 clear) keeps every field of field
            // except expanded, which is taken from the argument. A mask of 1023 gives a copy equal
            // to field, whatever the other arguments are.
            return new ChoiceField(
                    (mask & 1) != 0 ? field.defaultOptionIds : defaultOptionIds,
                    (mask & 2) != 0 ? field.freeChoices : freeChoices,
                    (mask & 4) != 0 ? field.groupId : groupId,
                    (mask & 8) != 0 ? field.maximumChoices : maximumChoices,
                    (mask & 16) != 0 ? field.minimumChoices : minimumChoices,
                    (mask & 32) != 0 ? field.name : name,
                    (mask & 64) != 0 ? field.title : title,
                    (mask & 128) != 0 ? field.subtitle : subtitle,
                    (mask & 256) != 0 ? field.expanded : expanded,
                    (mask & 512) != 0 ? field.appearance : appearance);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ChoiceField)) {
                return false;
            }
            ChoiceField other = (ChoiceField) o;
            // Compares all ten fields, including expanded and appearance. Toggling a group or
            // switching its style between normal and error therefore makes the header differ.
            return Intrinsics.areEqual(defaultOptionIds, other.defaultOptionIds) && freeChoices == other.freeChoices
                    && groupId == other.groupId && maximumChoices == other.maximumChoices
                    && minimumChoices == other.minimumChoices && Intrinsics.areEqual(name, other.name)
                    && Intrinsics.areEqual(title, other.title) && Intrinsics.areEqual(subtitle, other.subtitle)
                    && expanded == other.expanded && Intrinsics.areEqual(appearance, other.appearance);
        }

        @Override
        public int hashCode() {
            // Hashes the same ten fields as equals, with nulls as 0 and expanded as 1 or 0.
            int result = defaultOptionIds != null ? defaultOptionIds.hashCode() : 0;
            result = result * 31 + Long.hashCode(freeChoices);
            result = result * 31 + Long.hashCode(groupId);
            result = result * 31 + Long.hashCode(maximumChoices);
            result = result * 31 + Long.hashCode(minimumChoices);
            result = result * 31 + (name != null ? name.hashCode() : 0);
            result = result * 31 + (title != null ? title.hashCode() : 0);
            result = result * 31 + (subtitle != null ? subtitle.hashCode() : 0);
            result = result * 31 + (expanded ? 1 : 0);
            return result * 31 + (appearance != null ? appearance.hashCode() : 0);
        }
    }

    /**
     * An option of a group: a radio row (type 4), a check box (type 5) or a quantity row (type 3).
     */
    public static final class CheckBoxItem extends MenuItemField {
        public final long groupId;
        public final long id;
        public final String name;
        public final FormattedAmount price;
        public final int quantity;
        public final long maxQuantity;
        public final String imageUrl;
        public final ItemBackgrounds backgrounds;

        public CheckBoxItem(long groupId, long id, String name, FormattedAmount price, int quantity,
                            long maxQuantity, String imageUrl, int viewType, ItemBackgrounds backgrounds) {
            // The caller chooses the view type, and that number decides whether the option shows
            // as a radio, a check box or a quantity row.
            super(viewType);
            this.groupId = groupId;
            this.id = id;
            this.name = name;
            this.price = price;
            this.quantity = quantity;
            this.maxQuantity = maxQuantity;
            this.imageUrl = imageUrl;
            this.backgrounds = backgrounds;
        }

        /**
         * Leaves backgrounds null, for rows that have no add or subtract buttons.
         */
        public CheckBoxItem(long groupId, long id, String name, FormattedAmount price, int quantity,
                            long maxQuantity, String imageUrl, int viewType) {
            this(groupId, id, name, price, quantity, maxQuantity, imageUrl, viewType, null);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CheckBoxItem)) {
                return false;
            }
            CheckBoxItem other = (CheckBoxItem) o;
            // The view type is part of equality, so the same option shown as a radio and as a
            // check box gives two unequal rows.
            return type == other.type && groupId == other.groupId && id == other.id
                    && Intrinsics.areEqual(name, other.name) && Intrinsics.areEqual(price, other.price)
                    && quantity == other.quantity && maxQuantity == other.maxQuantity
                    && Intrinsics.areEqual(imageUrl, other.imageUrl)
                    && Intrinsics.areEqual(backgrounds, other.backgrounds);
        }

        @Override
        public int hashCode() {
            // Covers every field equals compares except backgrounds. Rows that are equal still
            // always hash equal, because they share all the hashed fields.
            int result = Long.hashCode(groupId);
            result = result * 31 + Long.hashCode(id);
            result = result * 31 + (name != null ? name.hashCode() : 0);
            result = result * 31 + (price != null ? price.hashCode() : 0);
            result = result * 31 + quantity;
            result = result * 31 + Long.hashCode(maxQuantity);
            result = result * 31 + (imageUrl != null ? imageUrl.hashCode() : 0);
            return result * 31 + type;
        }
    }

    /**
     * The row that shows the rest of a group's options.
     */
    public static final class MoreItem extends MenuItemField {
        public final long groupId;

        public MoreItem(long groupId) {
            // View type 6. A group has at most one such row for equality, since only groupId is
            // compared.
            super(6);
            this.groupId = groupId;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof MoreItem && ((MoreItem) o).groupId == groupId);
        }

        @Override
        public int hashCode() {
            return Long.hashCode(groupId);
        }
    }

    /**
     * The item's quantity, with the allowed range as its subtitle.
     */
    public static final class CounterField extends MenuItemField {
        public final int quantity;
        public final FlexText subtitle;
        public final ItemStyle background;

        public CounterField(int quantity, FlexText subtitle, ItemStyle background) {
            // View type 7. The background style switches between normal and error as the quantity
            // leaves or re-enters its range.
            super(7);
            this.quantity = quantity;
            this.subtitle = subtitle;
            this.background = background;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CounterField)) {
                return false;
            }
            CounterField other = (CounterField) o;
            return quantity == other.quantity && Intrinsics.areEqual(subtitle, other.subtitle)
                    && Intrinsics.areEqual(background, other.background);
        }

        @Override
        public int hashCode() {
            int result = quantity;
            result = result * 31 + (subtitle != null ? subtitle.hashCode() : 0);
            return result * 31 + (background != null ? background.hashCode() : 0);
        }
    }

    /**
     * A text field: the special instructions (type 8) or the name the item is for (type 9).
     */
    public static final class InstructionsItem extends MenuItemField {
        public final String text;
        public final int maxLength;

        /**
         * The caller picks 8 or 9, and the row's type depends on that choice alone.
         */
        public InstructionsItem(String text, int maxLength, int type) {
            super(type);
            this.text = text;
            this.maxLength = maxLength;
        }

        /**
         * Defaults to type 8, the special instructions field.
         */
        public InstructionsItem(String text, int maxLength) {
            this(text, maxLength, 8);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof InstructionsItem)) {
                return false;
            }
            InstructionsItem other = (InstructionsItem) o;
            // Type is compared, so the instructions field and the name field are unequal even when
            // they hold the same text.
            return type == other.type && maxLength == other.maxLength && Intrinsics.areEqual(text, other.text);
        }

        @Override
        public int hashCode() {
            // For example, a null text with maxLength 100 and type 8 hashes to (0 * 31 + 100) * 31
            // + 8 = 3108.
            return ((text != null ? text.hashCode() : 0) * 31 + maxLength) * 31 + type;
        }
    }
}
