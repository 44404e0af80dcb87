package com.meldelia.levelup.b.items;

import kotlin.jvm.internal.Intrinsics;

/**
 * Items contain discrete model data and can decide if they represent the same data as a different item.
 * This is to power the differ.
 */
public interface Item {

    /**
     * By default both checks compare the two items with Intrinsics.areEqual, so identity and
     * content mean the same thing unless overridden.
     */
    final class ItemDefaults {
        public static boolean isSameItem(Item item, Item otherItem) {
            Intrinsics.checkParameterIsNotNull(otherItem, "otherItem");
            return Intrinsics.areEqual(item, otherItem);
        }

        public static boolean isContentSame(Item item, Item otherItem) {
            Intrinsics.checkParameterIsNotNull(otherItem, "otherItem");
            return Intrinsics.areEqual(item, otherItem);
        }
    }

    /**
     * Drives content comparison in ItemDiffCallback.
     */
    boolean isContentSame(Item item);

    /**
     * Drives identity comparison in ItemDiffCallback.
     */
    boolean isSameItem(Item item);
}
