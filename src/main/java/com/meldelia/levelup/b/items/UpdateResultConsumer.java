package com.meldelia.levelup.b.items;

import android.support.v7.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

/**
 * Applies a finished diff: swaps in the new list, hands the result the adapter, then calls the
 * listener.
 */
final class UpdateResultConsumer<T> implements io.b.e.d_2 {
    final ItemListAdapter adapter;
    final List newItems;
    final kotlin.jvm.functions.Function0 onListUpdated;

    @Override
    public final void a(Object obj) {
        android.support.v7.g.c_2.b_2 result = (android.support.v7.g.c_2.b_2) obj;
        ItemListAdapter itemListAdapter = this.adapter;
        List list = this.newItems;
        Intrinsics.checkExpressionValueIsNotNull(result, "result");
        kotlin.jvm.functions.Function0 onListUpdated = this.onListUpdated;
        // Items must already hold newItems before result.a runs, because the adapter reads items
        // for counts and binding.
        itemListAdapter.items.clear();
        itemListAdapter.items.addAll((Collection) list);
        result.a((RecyclerView.Adapter) itemListAdapter);
        // Runs last, once the adapter has been given the result.
        onListUpdated.a();
    }

    UpdateResultConsumer(ItemListAdapter itemListAdapter, List list, kotlin.jvm.functions.Function0 onListUpdated) {
        this.adapter = itemListAdapter;
        this.newItems = list;
        this.onListUpdated = onListUpdated;
    }
}
