/*
 * Lists the closed set of follow-up actions a form state can carry. Four of them are stateless
 * singletons, and ScrollToField carries the index of a row.
 */
package com.meldelia.levelup.ui.screen.menuitem;

/**
 * What the menu item form asks its screen to do once a form state is shown.
 */
public abstract class MenuItemAction {

    /**
     * A private constructor means only the nested classes can extend this type, so the set of
     * actions stays closed.
     */
    private MenuItemAction() {
        super();
    }

    /**
     * The selections were cleared.
     */
    public static final class Clear extends MenuItemAction {
        /**
         * None of the singleton actions override equals, so they compare by identity. Always use
         * INSTANCE rather than building a new one.
         */
        public static final Clear INSTANCE = new Clear();

        private Clear() {
            super();
        }
    }

    /**
     * The form was reset.
     */
    public static final class Reset extends MenuItemAction {
        public static final Reset INSTANCE = new Reset();

        private Reset() {
            super();
        }
    }

    /**
     * Nothing to scroll to.
     */
    public static final class NoScroll extends MenuItemAction {
        public static final NoScroll INSTANCE = new NoScroll();

        private NoScroll() {
            super();
        }
    }

    /**
     * The action of the previous form state still holds.
     */
    public static final class Unchanged extends MenuItemAction {
        public static final Unchanged INSTANCE = new Unchanged();

        private Unchanged() {
            super();
        }
    }

    /**
     * Scrolls the form to the field at the given index.
     */
    public static final class ScrollToField extends MenuItemAction {
        /**
         * The position of the target row in the form's list of rows.
         */
        public final int index;

        public ScrollToField(int index) {
            super();
            this.index = index;
        }

        @Override
        public boolean equals(Object o) {
            // Two scroll actions are equal when they point at the same index, so a repeated
            // ScrollToField(3) equals the one before it.
            return this == o || (o instanceof ScrollToField && ((ScrollToField) o).index == index);
        }

        @Override
        public int hashCode() {
            return index;
        }

        @Override
        public String toString() {
            return "ScrollToField(index=" + index + ")";
        }
    }
}
