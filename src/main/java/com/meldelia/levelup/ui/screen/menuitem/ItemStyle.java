/*
 * Describes how one row of the menu item form looks, as resource ids. The Companion factory builds
 * the two looks the form uses, a plain one and an error one, and group headers reuse them through
 * primary and secondary. Styles compare and hash by value, so two separately built styles with the
 * same ids are equal. Rows that embed a style compare equal or unequal partly through it.
 */
package com.meldelia.levelup.ui.screen.menuitem;

import com.meldelia.levelup.ui.R;

/**
 * How a row of the menu item form looks: its background, caret tint, and the text appearance,
 * font (a string resource holding a font path, empty for none) and colour (0 for none) of its
 * title and subtitle.
 */
public final class ItemStyle {
    /**
     * Both names refer to the same single Companion instance, so styles can be built through
     * either one.
     */
    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    public final int backgroundRes;
    public final int caretTint;
    public final int titleAppearance;
    public final int titleFont;
    public final int titleColor;
    public final int subtitleAppearance;
    public final int subtitleFont;
    public final int subtitleColor;

    /**
     * No id is checked here. A 0 colour means no colour, as the class comment says, and any other
     * int is stored as given.
     */
    public ItemStyle(int backgroundRes, int caretTint, int titleAppearance, int titleFont, int titleColor,
                     int subtitleAppearance, int subtitleFont, int subtitleColor) {
        super();
        this.backgroundRes = backgroundRes;
        this.caretTint = caretTint;
        this.titleAppearance = titleAppearance;
        this.titleFont = titleFont;
        this.titleColor = titleColor;
        this.subtitleAppearance = subtitleAppearance;
        this.subtitleFont = subtitleFont;
        this.subtitleColor = subtitleColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ItemStyle)) {
            return false;
        }
        ItemStyle other = (ItemStyle) o;
        // Compares all eight ids, so two rows that differ only in caret tint count as different.
        return backgroundRes == other.backgroundRes && caretTint == other.caretTint
                && titleAppearance == other.titleAppearance && titleFont == other.titleFont
                && titleColor == other.titleColor && subtitleAppearance == other.subtitleAppearance
                && subtitleFont == other.subtitleFont && subtitleColor == other.subtitleColor;
    }

    @Override
    public int hashCode() {
        // Folds the eight ids with the usual multiplier of 31, in the same order as equals. Styles
        // that are equal therefore always hash equal.
        int result = backgroundRes;
        result = result * 31 + caretTint;
        result = result * 31 + titleAppearance;
        result = result * 31 + titleFont;
        result = result * 31 + titleColor;
        result = result * 31 + subtitleAppearance;
        result = result * 31 + subtitleFont;
        return result * 31 + subtitleColor;
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        /**
         * A row in its plain state.
         */
        public ItemStyle normal() {
            // Leaves the background and the caret tint at 0 and uses the same font string for the
            // title and the subtitle. Both text colours stay 0, so only the two text appearances
            // shape the text.
            return new ItemStyle(0, 0,
                    R.style.levelup_order_ahead_menu_item_option_group_name_appearance, R.string.levelup_font, 0,
                    R.style.levelup_order_ahead_menu_item_option_group_subtitle_appearance, R.string.levelup_font, 0);
        }

        /**
         * A row whose value is out of its allowed range.
         */
        public ItemStyle error() {
            // Differs from normal only in its caret tint colour and its two error text
            // appearances. The background, fonts and text colours are the same, so switching
            // between the two styles changes just those three values.
            return new ItemStyle(0, R.color.levelup_order_ahead_option_group_error,
                    R.style.levelup_order_ahead_menu_item_option_group_name_appearance_error, R.string.levelup_font, 0,
                    R.style.levelup_order_ahead_menu_item_option_group_subtitle_appearance_error, R.string.levelup_font, 0);
        }

        /**
         * The header of an option group whose selection is in its allowed range.
         */
        public ItemStyle primary() {
            // Builds a new style on each call. It is still equal to normal() because styles
            // compare by value.
            return normal();
        }

        /**
         * The header of an option group whose selection is out of its allowed range.
         */
        public ItemStyle secondary() {
            return error();
        }
    }
}
