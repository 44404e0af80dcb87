/*
 * Maps item classes to integer view types, and view types to view-holder creators, with both maps
 * built once from one ordered list of pairs. getItemViewType looks up an item's exact runtime
 * class in the first map, and createViewHolder uses that number to find the creator in the second.
 * Unknown classes or types throw IllegalArgumentException.
 */
package com.meldelia.levelup.b.items;

import android.view.ViewGroup;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * [ItemViewHolderFactory] that registers the connection between various view types and item classes. The order of the
 * view types is dependent upon the order of the item/view holder creators.
 */
public final class ItemTypeRegistry implements ItemViewHolderFactory {

    private final Map<Integer, kotlin.jvm.functions.Function1<ViewGroup, ItemViewHolder<?>>> creatorsByViewType;
    private final Map<Class<? extends Item>, Integer> viewTypesByClass;

    @Override
    public final ItemViewHolder<?> createViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        kotlin.jvm.functions.Function1 creator = (kotlin.jvm.functions.Function1) this.creatorsByViewType.get(Integer.valueOf(i));
        if (creator == null) {
            throw new IllegalArgumentException("No view holder for view type: ".concat(String.valueOf(i)));
        }
        // The creator's result is checked as well, so a creator that returns null fails the same
        // way as a missing type.
        ItemViewHolder itemViewHolder = (ItemViewHolder) creator.invoke(viewGroup);
        if (itemViewHolder != null) {
            return itemViewHolder;
        }
        throw new IllegalArgumentException("No view holder for view type: ".concat(String.valueOf(i)));
    }

    @Override
    public final int getItemViewType(Item item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The lookup uses the exact class, so a subclass of a registered class is not found and
        // throws below.
        Number number = (Number) this.viewTypesByClass.get(item.getClass());
        if (number != null) {
            return number.intValue();
        }
        throw new IllegalArgumentException("No view type for state: " + item.getClass());
    }

    public ItemTypeRegistry(List<? extends Pair<? extends Class<? extends Item>, ? extends kotlin.jvm.functions.Function1<? super ViewGroup, ? extends ItemViewHolder<?>>>> list) {
        Intrinsics.checkParameterIsNotNull(list, "creators");
        List list2 = list;
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) list2, 10));
        int i = 0;
        // Each pair's position becomes its view type. For [(A, makeA), (B, makeB)], A maps to 0
        // and B maps to 1.
        for (Object next : list2) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            arrayList.add(TuplesKt.to((Class) ((Pair) next).getFirst(), Integer.valueOf(i)));
            i = i2;
        }
        // If a class appears twice, toMap keeps the later index. The earlier entry's view type is
        // then never produced, but its creator still sits under that index.
        this.viewTypesByClass = MapsKt.toMap((Iterable) (List) arrayList);
        arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) list2, 10));
        i = 0;
        // Indices are assigned in the same order as in the first pass, which keeps both maps
        // aligned on the same numbers.
        for (Object next2 : list2) {
            int i3 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            arrayList.add(TuplesKt.to(Integer.valueOf(i), (kotlin.jvm.functions.Function1) ((Pair) next2).getSecond()));
            i = i3;
        }
        this.creatorsByViewType = MapsKt.toMap((Iterable) (List) arrayList);
    }
}
