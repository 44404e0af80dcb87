/*
 * Holds the pickup flag, the delivery flag derived from it and the visibility of the picker, and
 * compares and hashes by the two inputs only.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

/**
 * The pickup and delivery buttons of the menu screen: whether they show, and which one is chosen.
 */
public final class ConveyancePickerData {
    public final boolean isPickup;
    public final boolean deliverySelected;
    public final boolean visible;

    public ConveyancePickerData(boolean isPickup, boolean visible) {
        super();
        this.isPickup = isPickup;
        // deliverySelected is always the opposite of isPickup, so leaving it out of equals and
        // hashCode loses nothing.
        this.deliverySelected = !isPickup;
        this.visible = visible;
    }

    /**
     * Bit 1 of mask takes pickup as the default choice, bit 2 hides the buttons.
     */
    public ConveyancePickerData(boolean isPickup, boolean visible, int mask) {
        // Example: mask 3 gives isPickup true and visible false whatever the arguments; mask 0
        // keeps both as given.
        this((mask & 1) != 0 || isPickup, (mask & 2) == 0 && visible);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConveyancePickerData)) {
            return false;
        }
        ConveyancePickerData other = (ConveyancePickerData) o;
        return isPickup == other.isPickup && visible == other.visible;
    }

    @Override
    public int hashCode() {
        // Example: pickup chosen and shown hashes to 1 * 31 + 1 = 32.
        return (isPickup ? 1 : 0) * 31 + (visible ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ConveyancePickerData(isPickup=" + isPickup + ", visible=" + visible + ")";
    }
}
