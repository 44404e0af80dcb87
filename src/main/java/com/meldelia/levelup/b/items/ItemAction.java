/*
 * Wraps an item, plus an optional extra argument, as one value for a view holder's action
 * listener. Equality and hashing cover both fields.
 */
package com.meldelia.levelup.b.items;

import kotlin.jvm.internal.Intrinsics;

/**
 * data class describing an action on an [item].
 *
 * @param actionArgument an extra argument for the action, if needed, null otherwise.
 */
public final class ItemAction {

    public final Item item;
    private final Object actionArgument;

    /**
     * The only constructor leaves actionArgument null, so two instances built here differ only by
     * their item.
     */
    public ItemAction(Item item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        this.item = item;
        this.actionArgument = null;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if ((o instanceof ItemAction)) {
                ItemAction itemAction = (ItemAction) o;
                if (!Intrinsics.areEqual(this.item, itemAction.item) || !Intrinsics.areEqual(this.actionArgument, itemAction.actionArgument)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Item item = this.item;
        int i = 0;
        // Combines the two hashes as item hash times 31 plus argument hash, with null counting as
        // 0. For example, item hash 2 with a null argument gives 62.
        int hashCode = (item != null ? item.hashCode() : 0) * 31;
        Object obj = this.actionArgument;
        if (obj != null) {
            i = obj.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "ItemAction(item=" + this.item + ", actionArgument=" + this.actionArgument + ")";
    }
}
