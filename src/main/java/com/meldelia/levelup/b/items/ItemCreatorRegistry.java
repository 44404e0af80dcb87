package com.meldelia.levelup.b.items;

import android.view.ViewGroup;

import c.h_2;

import java.util.ArrayList;
import java.util.List;

public final class ItemCreatorRegistry {
    /**
     * Pairs each Item class with a function building its holder from a parent ViewGroup; the list
     * is mutable so callers can append.
     */
    public final List<h_2<Class<? extends Item>, c.d.a.b_2<ViewGroup, ItemViewHolder<?>>>> creators = (List) new ArrayList();
}
