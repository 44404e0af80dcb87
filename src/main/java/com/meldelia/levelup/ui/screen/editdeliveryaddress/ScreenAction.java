/*
 * Defines the closed set of actions the edit delivery address screen handles: creating an address
 * or applying an update from an AddressForm, dismissing the screen, and retrying. The private
 * constructor lets only the nested classes extend ScreenAction, so a handler can cover every case
 * with instanceof checks. CreateAddress and UpdateClicked compare by their form, while Dismiss and
 * Retry are single instances compared by identity.
 */
package com.meldelia.levelup.ui.screen.editdeliveryaddress;

import kotlin.jvm.internal.Intrinsics;

/**
 * Actions for the edit delivery address screen to process.
 */
public abstract class ScreenAction {
    private ScreenAction() {
    }

    /**
     * Create the given address in the system.
     */
    public static final class CreateAddress extends ScreenAction {
        final AddressForm form;

        public CreateAddress(final AddressForm form) {
            this.form = form;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CreateAddress)) {
                return false;
            }
            // Null-safe through Intrinsics.areEqual, so two CreateAddress actions with null forms
            // are equal; the hash below maps a null form to 0 to stay consistent with that.
            return Intrinsics.areEqual(form, ((CreateAddress) o).form);
        }

        @Override
        public final int hashCode() {
            return form != null ? form.hashCode() : 0;
        }

        @Override
        public final String toString() {
            return "CreateAddress(form=" + form + ")";
        }
    }

    public static final class Dismiss extends ScreenAction {
        public static final Dismiss INSTANCE = new Dismiss();

        /**
         * Private so INSTANCE stays the only Dismiss, which makes the inherited identity equals
         * correct; Retry below follows the same rule.
         */
        private Dismiss() {
        }
    }

    public static final class Retry extends ScreenAction {
        public static final Retry INSTANCE = new Retry();

        private Retry() {
        }
    }

    /**
     * Store an update to the given address.
     */
    public static final class UpdateClicked extends ScreenAction {

        final AddressForm form;

        public UpdateClicked(final AddressForm form) {
            this.form = form;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof UpdateClicked)) {
                return false;
            }
            // Same null-safe form comparison as CreateAddress, but the distinct class keeps an
            // update from ever equalling a create with the same form.
            return Intrinsics.areEqual(form, ((UpdateClicked) o).form);
        }

        @Override
        public final int hashCode() {
            return form != null ? form.hashCode() : 0;
        }

        @Override
        public final String toString() {
            return "UpdateClicked(form=" + form + ")";
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Has no members, and its private constructor leaves the Companion field as its only instance.
     */
    public static final class Companion {
        private Companion() {}
    }
}
