/*
 * Holds a mutable list pairing item classes with view-holder creators, in the shape
 * ItemTypeRegistry takes.
 */
package com.meldelia.levelup.b.items;

import android.view.ViewGroup;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

public final class ItemCreatorRegistry {
    public final List<Pair<Class<? extends Item>, kotlin.jvm.functions.Function1<ViewGroup, ItemViewHolder<?>>>> creators = (List) new ArrayList();
}
