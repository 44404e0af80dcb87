/*
 * Immutable holder for the list of items the developer menu renders; equality, hash and text form
 * are all derived from that one list.
 */
package com.meldelia.levelup.ui.screen.developer.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.b.items.Item;

import java.util.List;

public final class DeveloperMenuViewState {
    public final List<Item> items;

    public DeveloperMenuViewState(List<? extends Item> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        this.items = (List<Item>) items;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DeveloperMenuViewState) {
                DeveloperMenuViewState that = (DeveloperMenuViewState) other;
                // Two states are equal when their lists are equal element by element in the same
                // order, as List.equals defines.
                if (Intrinsics.areEqual(this.items, that.items)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        List<Item> list = this.items;
        // The constructor rejects a null list, so the zero branch is only a guard.
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "DeveloperMenuViewState(items=" + this.items + ")";
    }
}
