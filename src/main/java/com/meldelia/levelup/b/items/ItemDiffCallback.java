/*
 * Lets DiffUtil compare list entries by casting both to Item and asking the old item whether it
 * matches the new one.
 */
package com.meldelia.levelup.b.items;

import kotlin.jvm.internal.Intrinsics;

final class ItemDiffCallback extends android.support.v7.util.DiffUtil.ItemCallback<Object> {

    @Override
    public final boolean areItemsTheSame(Object oldObject, Object newObject) {
        // A non-Item entry fails here with ClassCastException. DiffUtil asks about contents only
        // for pairs this method accepted.
        Item oldItem = (Item) oldObject;
        Item newItem = (Item) newObject;
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return oldItem.isSameItem(newItem);
    }

    @Override
    public final boolean areContentsTheSame(Object oldObject, Object newObject) {
        Item oldItem = (Item) oldObject;
        Item newItem = (Item) newObject;
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return oldItem.isContentSame(newItem);
    }
}
