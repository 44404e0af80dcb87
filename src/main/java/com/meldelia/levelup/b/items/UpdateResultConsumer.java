/*
 * Receives a DiffUtil result from the adapter's diff stream, swaps the adapter's items for the new
 * list, dispatches the calculated changes and then runs the update callback.
 */
package com.meldelia.levelup.b.items;

import android.support.v7.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

final class UpdateResultConsumer<T> implements io.reactivex.functions.Consumer<Object> {
    final ItemListAdapter adapter;
    final List newItems;
    final kotlin.jvm.functions.Function0 onListUpdated;

    @Override
    public final void accept(Object obj) {
        // The result must have been computed against the adapter's current items, since the
        // dispatched positions refer to that old list.
        android.support.v7.util.DiffUtil.DiffResult result = (android.support.v7.util.DiffUtil.DiffResult) obj;
        ItemListAdapter itemListAdapter = this.adapter;
        List list = this.newItems;
        Intrinsics.checkExpressionValueIsNotNull(result, "result");
        kotlin.jvm.functions.Function0 onListUpdated = this.onListUpdated;
        // Items must already hold newItems before the updates are dispatched, because the adapter reads items
        // for counts and binding.
        itemListAdapter.items.clear();
        itemListAdapter.items.addAll((Collection) list);
        result.dispatchUpdatesTo((RecyclerView.Adapter) itemListAdapter);
        // Runs last, so the callback sees the adapter already holding the new list.
        onListUpdated.invoke();
    }

    UpdateResultConsumer(ItemListAdapter itemListAdapter, List list, kotlin.jvm.functions.Function0 onListUpdated) {
        this.adapter = itemListAdapter;
        this.newItems = list;
        this.onListUpdated = onListUpdated;
    }
}
