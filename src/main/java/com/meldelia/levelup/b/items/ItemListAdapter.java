/*
 * Feeds a RecyclerView from an internal item list. View types and view holders come from an
 * ItemViewHolderFactory, and binding passes each item to its holder. submitList computes the
 * difference through a DiffCalculator stream and hands the result to UpdateResultConsumer, which
 * replaces the list contents and dispatches the updates. The items list is shared with that
 * consumer, which is where the new contents arrive.
 */
package com.meldelia.levelup.b.items;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.mvvm.base.DiffCalculator;

import java.util.ArrayList;
import java.util.List;

public final class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ItemDiffCallback diffCallback;
    private io.reactivex.disposables.Disposable disposable;
    private final ItemViewHolderFactory factory;
    /**
     * Package-private so UpdateResultConsumer can swap its contents. The list object itself is
     * never replaced, only cleared and refilled.
     */
    final List<Item> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast assumes every holder came from the factory's createViewHolder, which returns
        // ItemViewHolder.
        Intrinsics.checkParameterIsNotNull((ItemViewHolder) holder, "holder");
        ((ItemViewHolder) holder).bind(this.items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return this.factory.createViewHolder(viewGroup, i);
    }

    public ItemListAdapter(ItemViewHolderFactory itemViewHolderFactory) {
        super();
        Intrinsics.checkParameterIsNotNull(itemViewHolderFactory, "factory");
        this.factory = itemViewHolderFactory;
        this.diffCallback = new ItemDiffCallback();
        this.items = (List) new ArrayList();
    }

    @Override
    public final int getItemViewType(int i) {
        return this.factory.getItemViewType(this.items.get(i));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public static void submitList(ItemListAdapter itemListAdapter, List list) {
        // Always uses the no-op callback, so callers of this method cannot learn when an update
        // has been applied.
        kotlin.jvm.functions.Function0 onListUpdated = (kotlin.jvm.functions.Function0) NoOpListUpdate.INSTANCE;
        Intrinsics.checkParameterIsNotNull(list, "newItems");
        Intrinsics.checkParameterIsNotNull(onListUpdated, "onListUpdated");
        // Any earlier calculation is disposed first; the field then holds only the newest one.
        io.reactivex.disposables.Disposable disposable = itemListAdapter.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        itemListAdapter.disposable = DiffCalculator.calculateDiff(itemListAdapter.items, list, itemListAdapter.diffCallback).subscribe(new UpdateResultConsumer(itemListAdapter, list, onListUpdated));
    }
}
