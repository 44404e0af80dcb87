/*
 * Base view holder that inflates a layout resource into the parent and forwards each item to a
 * typed bindItem. It takes an optional action listener, which defaults to a no-op.
 */
package com.meldelia.levelup.b.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public abstract class ItemViewHolder<T extends Item> extends RecyclerView.ViewHolder {
    public final kotlin.jvm.functions.Function1<ItemAction, Unit> actionListener;

    protected abstract void bindItem(T t);

    public ItemViewHolder(ViewGroup viewGroup, int i) {
        this(viewGroup, i, (kotlin.jvm.functions.Function1) NoOpActionListener.INSTANCE);
    }

    public ItemViewHolder(ViewGroup viewGroup, int i, kotlin.jvm.functions.Function1<? super ItemAction, Unit> actionListener) {
        // Inflates with attachToRoot false, since RecyclerView attaches the view itself; the
        // parent only supplies layout parameters.
        super(LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false));
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        Intrinsics.checkParameterIsNotNull(actionListener, "actionListener");
        this.actionListener = (kotlin.jvm.functions.Function1<ItemAction, Unit>) actionListener;
    }

    public final void bind(Item item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Unchecked cast: an item of the wrong type surfaces as ClassCastException only when the
        // subclass's bindItem is reached.
        bindItem((T) item);
    }
}
