package com.meldelia.levelup.ui.screen.mvvm.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.meldelia.levelup.rx.Schedulers;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The adapter supporting the reactive unidirectional architecture. Its view holders are created by a
 * {@link ViewHolderFactory}.
 */
public class ItemAdapter<I extends Item, E>
        extends RecyclerView.Adapter<EventViewHolder<I, E>> {

    /**
     * This is cancelled to limit updates to one at a time.
     */
    private Subscription pendingUpdate;

    @Override
    public EventViewHolder<I, E> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        return viewHolderFactory.createViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's view type is passed on unchanged as the viewType argument of
        // createViewHolder.
        return items.get(position).getViewType();
    }

    /**
     * Returns null only when no update was ever started. Otherwise the last update gets unsubscribe(), even
     * if it has already finished.
     */
    public final Unit cancelUpdate() {
        Subscription update = pendingUpdate;
        if (update != null) {
            update.unsubscribe();
            return Unit.INSTANCE;
        }
        return null;
    }

    public static void updateItems(ItemAdapter adapter, List newItems) {
        adapter.updateItems(newItems, (kotlin.jvm.functions.Function0) NoOpCallback.INSTANCE);
    }

    @Override
    public void onBindViewHolder(EventViewHolder<I, E> viewHolder, final int itemPosition) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        viewHolder.bind(items.get(itemPosition));
    }

    public final void updateItems(List<? extends I> newItems, final kotlin.jvm.functions.Function0<Unit> onListUpdated) {
        Intrinsics.checkParameterIsNotNull(newItems, "newItems");
        Intrinsics.checkParameterIsNotNull(onListUpdated, "onListUpdated");
        // Cancels the earlier update before starting another, so an older diff is not applied over
        // a newer one.
        if (pendingUpdate != null) {
            pendingUpdate.unsubscribe();
        }

        // The diff runs against items as they are now. items only changes in the callback below,
        // once the diff is done.
        ItemAdapter.this.pendingUpdate = new DiffCalculator(items, newItems, schedulers)
                .calculateDiff().subscribe(new rx.functions.Action1() {
            @Override
            public final void call(final Object it) {
                final android.support.v7.util.DiffUtil.DiffResult result = (android.support.v7.util.DiffUtil.DiffResult)it;
                // newItems must not be items itself, because clearing first would leave addAll
                // nothing to add. The contents are copied, so later changes to the caller's list
                // do not reach the adapter.
                ItemAdapter.this.items.clear();
                ItemAdapter.this.items.addAll((Collection)newItems);
                Intrinsics.checkExpressionValueIsNotNull(result, "it");
                // items already holds the new list when result.dispatchUpdatesTo gets this adapter, so counts and
                // binds read the new data. onListUpdated runs last.
                result.dispatchUpdatesTo((RecyclerView.Adapter)ItemAdapter.this);
                onListUpdated.invoke();
            }
        });
    }

    public ItemAdapter(ViewHolderFactory<? super I, ? super E> viewHolderFactory,
                       Schedulers schedulers) {
        super();
        Intrinsics.checkParameterIsNotNull(viewHolderFactory, "viewHolderFactory");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");
        this.viewHolderFactory = (ViewHolderFactory<I, E>) (ViewHolderFactory) viewHolderFactory;
        this.schedulers = schedulers;
        this.items = new ArrayList<>();
    }

    /**
     * The items being adapted.
     */
    final ArrayList<I> items;

    /**
     * Creates the view holders.
     */
    private final ViewHolderFactory<I, E> viewHolderFactory;

    /**
     * Schedulers used for calculating diffs.
     */
    private final Schedulers schedulers;
}
