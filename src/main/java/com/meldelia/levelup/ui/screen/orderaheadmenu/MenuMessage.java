/*
 * Pairs a text with a visibility flag, and compares, hashes and prints by both, so equal messages
 * can stand in for each other.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import kotlin.jvm.internal.Intrinsics;

/**
 * A line of text on the menu screen, such as the chosen location, and whether it shows.
 */
public final class MenuMessage {
    public final String text;
    public final boolean visible;

    public MenuMessage(String text, boolean visible) {
        super();
        // Only this constructor checks text, after the mask constructor has already replaced a
        // masked null with an empty string.
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.text = text;
        this.visible = visible;
    }

    /**
     * Bit 1 of mask takes an empty text, bit 2 hides the message.
     */
    public MenuMessage(String text, boolean visible, int mask) {
        // Example: Grid passes null text with mask 3, which becomes an empty hidden message, so
        // the null check passes.
        this((mask & 1) != 0 ? "" : text, (mask & 2) == 0 && visible);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuMessage)) {
            return false;
        }
        MenuMessage other = (MenuMessage) o;
        return visible == other.visible && Intrinsics.areEqual(text, other.text);
    }

    @Override
    public int hashCode() {
        // text is never null here, since the constructor rejects null.
        return text.hashCode() * 31 + (visible ? 1 : 0);
    }

    @Override
    public String toString() {
        return "MenuMessage(text=" + text + ", visible=" + visible + ")";
    }
}
