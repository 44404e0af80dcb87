/*
 * Lists the closed set of user actions on the form's rows. Each one carries only the ids and
 * values needed to name the row and the change.
 */
package com.meldelia.levelup.ui.screen.menuitem;

/**
 * Things the user does on the rows of the menu item form.
 */
public abstract class MenuItemEvent {

    /**
     * The private constructor keeps the subclasses limited to the ones nested here.
     */
    private MenuItemEvent() {
        super();
    }

    /**
     * An option was checked or unchecked, or chosen in a select-one group.
     */
    public static final class OptionSelected extends MenuItemEvent {
        public final long optionId;

        public OptionSelected(long optionId) {
            super();
            this.optionId = optionId;
        }
    }

    /**
     * The item's quantity was changed by the given step.
     */
    public static final class QuantityChanged extends MenuItemEvent {
        /**
         * The step is stored as given, so it may be negative.
         */
        public final int change;

        public QuantityChanged(int change) {
            super();
            this.change = change;
        }
    }

    /**
     * The quantity of an option was raised (up) or lowered.
     */
    public static final class QuantityChanged2 extends MenuItemEvent {
        public final long optionId;
        /**
         * true raises the option's quantity and false lowers it. The event carries no step size.
         */
        public final boolean up;

        public QuantityChanged2(long optionId, boolean up) {
            super();
            this.optionId = optionId;
            this.up = up;
        }
    }

    /**
     * The name the item is for was edited.
     */
    public static final class InstructionsChanged extends MenuItemEvent {
        public final String text;

        public InstructionsChanged(String text) {
            super();
            this.text = text;
        }
    }

    /**
     * The special instructions were edited.
     */
    public static final class InstructionsChanged2 extends MenuItemEvent {
        public final String text;

        public InstructionsChanged2(String text) {
            super();
            this.text = text;
        }
    }

    /**
     * An option group was expanded or collapsed.
     */
    public static final class OptionGroupToggled extends MenuItemEvent {
        /**
         * The group is named by its id, the same id that ChoiceField and MoreItem carry.
         */
        public final long groupId;
        /**
         * The state the group was toggled to, not the state it was toggled from.
         */
        public final boolean expanded;

        public OptionGroupToggled(long groupId, boolean expanded) {
            super();
            this.groupId = groupId;
            this.expanded = expanded;
        }
    }

    /**
     * The rest of a group's options were asked for.
     */
    public static final class ShowMore extends MenuItemEvent {
        /**
         * Matches the groupId of the MoreItem row that was tapped.
         */
        public final long groupId;

        public ShowMore(long groupId) {
            super();
            this.groupId = groupId;
        }
    }
}
