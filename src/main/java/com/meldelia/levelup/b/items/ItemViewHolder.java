package com.meldelia.levelup.b.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import c.d.b.h;
import c.n;

/**
 * The holder inflates its own layout: i is a layout resource inflated into parent without
 * attaching it.
 */
public abstract class ItemViewHolder<T extends Item> extends RecyclerView.ViewHolder {
    public final c.d.a.b_2<ItemAction, n> actionListener;

    protected abstract void bindItem(T t);

    /**
     * Without a listener, actions go to NoOpActionListener.
     */
    public ItemViewHolder(ViewGroup viewGroup, int i) {
        this(viewGroup, i, (c.d.a.b_2) NoOpActionListener.INSTANCE);
    }

    public ItemViewHolder(ViewGroup viewGroup, int i, c.d.a.b_2<? super ItemAction, n> actionListener) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false));
        h.b(viewGroup, "parent");
        h.b(actionListener, "actionListener");
        this.actionListener = (c.d.a.b_2<ItemAction, n>) actionListener;
    }

    /**
     * Unchecked cast. The factory must pair each item class with a holder of matching T, or
     * bindItem can throw ClassCastException.
     */
    public final void bind(Item item) {
        h.b(item, "item");
        bindItem((T) item);
    }
}
