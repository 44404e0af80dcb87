package com.meldelia.levelup.ui.orderahead;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screens.menulist.category.card.CategoryCardFactory;
import com.meldelia.levelup.ui.screens.menulist.category.card.ItemViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter for items which are bound by {@link ReactiveViewHolder}s.
 */
public final class ReactiveListAdapter extends RecyclerView.Adapter {

    /**
     * The items to bind.
     */
    protected List<? extends ViewTypedItem> items;
    /**
     * The view holder factory to inflate the correct view holder for the item.
     */
    protected CategoryCardFactory viewHolderFactory;

    /**
     * Constructor which initializes a list adapter.
     *
     * @param viewHolderFactory The item view holder factory to inflate the correct view holder for
     * the item
     * @param initialItems The items to bind
     */
    public ReactiveListAdapter(final CategoryCardFactory viewHolderFactory,
            final List<? extends ViewTypedItem> initialItems) {
        // The list is held as given, not copied. Later changes show only after a notify call.
        items = initialItems;
        this.viewHolderFactory = viewHolderFactory;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each item's view type must be 1, 2 or 3, or onCreateViewHolder throws.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A raw cast. The holder made for the item's view type must accept that item's model type, or
     * bind fails with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ((ReactiveViewHolder) viewHolder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final CategoryCardFactory factory = viewHolderFactory;
        switch (viewType) {
            // Types 1 and 2 both come from the factory's createViewHolder. Type 3 builds an
            // ItemViewHolder on the menu item card layout with the factory's image loader.
            case 1:
                return factory.createViewHolder(viewGroup);
            case 2:
                return factory.createViewHolder(viewGroup);
            case 3:
                return new ItemViewHolder(factory.inflateItem(viewGroup,
                        R.layout.levelup_order_ahead_menu_list_item_card), factory.getImageLoader());
            default:
                throw new IllegalArgumentException(
                        "Cannot get ReactiveViewHolder for unknown view type " + viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        // The superclass runs before onAttach, so subclass attach work sees the default attach
        // handling already done.
        final ReactiveViewHolder reactiveHolder = (ReactiveViewHolder) holder;
        super.onViewAttachedToWindow(reactiveHolder);
        reactiveHolder.onAttach();
    }

    /**
     * Interface for item types so the adapter can use them to resolve appropriate view types.
     */
    public interface ViewTypedItem {
        /**
         * The returned value picks the holder in onCreateViewHolder.
         */
        int getViewType();
    }

    /**
     * Extends {@link RecyclerView.ViewHolder} to bind list items of the parameterized type.
     *
     * @param <M> List item model type
     */
    public abstract static class ReactiveViewHolder<M extends ViewTypedItem>
            extends RecyclerView.ViewHolder {

        public ReactiveViewHolder(final View itemView) {
            super(itemView);
        }

        /**
         * Subclasses should implement a method to bind its list view item model.
         *
         * @param model The list model item contract with which to bind this view
         */
        public abstract void bind(M model);

        /**
         * Overriding onAttach in subclasses is optional.
         * Any operations which should occur when onViewAttachedToWindow
         * is called should be extracted here.
         */
        public void onAttach() {

        }
    }
}
