package com.meldelia.levelup.ui.orderahead;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.List;

/**
 * Displays a "create new order" item followed by a list of
 * {@link SuggestedOrder}s.
 */
public final class SuggestedOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Listens to the events fired by the {@link SuggestedOrdersAdapter}.
     */
    public interface SuggestedOrdersListener {

        /**
         * Fired when the user selects a suggested order.
         */
        void onSuggestedOrderSelected(SuggestedOrder suggestedOrder);

        /**
         * Fired when the user chooses to create a new order.
         */
        void onCreateOrderSelected();
    }

    /**
     * Contains the view for creating a new order.
     */
    private final class CreateOrderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Clickable container view for creating a new order.
         */
        private final View container;

        /**
         * Constructor.
         *
         * @param parent the view group this {@link CreateOrderViewHolder}'s view
         *            will be added to.
         */
        CreateOrderViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.levelup_order_ahead_landing_page_create_new_order_item,
                            parent, false));

            container = ViewFinder
                            .requireView(itemView,
                            R.id.levelup_order_ahead_landing_page_create_new_order_container);

            container.setOnClickListener(new ContainerClickListener());
        }

        /**
         * Called when the view is clicked.
         * @param v {@link View} clicked.
         */
        private void onCreateClicked(final View v) {
            // listener is called without a null check, so it must be non-null or a tap throws.
            listener.onCreateOrderSelected();
        }

        /**
         * Click listener for the view.
         */
        private final class ContainerClickListener implements View.OnClickListener {
            @Override
            public void onClick(final View v) {
                onCreateClicked(v);
            }
        }
    }

    /**
     * View holder for the {@link SuggestedOrder}.
     */
    /*package*/ final class SuggestedOrderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Clickable container view for the suggested order.
         */
        private final View container;

        /**
         * The {@link TextView} that displays the description.
         */
        /*package*/ final TextView descriptionView;
        /**
         * Set on every bind so a tap reports the order currently shown in this recycled holder.
         */
        SuggestedOrder order;

        /**
         * Constructor.
         *
         * @param parent the view group this {@link SuggestedOrderViewHolder}'s
         *            view will be added to.
         */
        SuggestedOrderViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.levelup_order_ahead_landing_page_suggested_order_item,
                                            parent, false));

            container = ViewFinder.requireView(itemView,
                            R.id.levelup_order_ahead_landing_page_suggested_order_container);

            descriptionView = ViewFinder
                            .requireView(itemView, R.id.levelup_order_ahead_suggested_order_text);

            container.setOnClickListener(new ContainerClickListener());
        }

        /**
         * Called when the view is clicked.
         * @param v {@link View} clicked.
         */
        private void onItemClicked(final View v) {
            // Reports the order from the most recent bind.
            listener.onSuggestedOrderSelected(order);
        }

        /**
         * View click listener.
         */
        private final class ContainerClickListener implements View.OnClickListener {
            @Override
            public void onClick(final View v) {
                onItemClicked(v);
            }
        }
    }

    /**
     * Constant for the "Create Order" view holder type.
     */
    private static final int TYPE_CREATE_NEW_ORDER = 0;

    /**
     * Constant for the "Suggested Order" view holder type.
     */
    private static final int TYPE_SUGGESTED_ORDER = 1;

    /* package */final SuggestedOrdersListener listener;

    /**
     * Stored as given and not copied. Changes to it appear only after a notify call.
     */
    private final List<SuggestedOrder> suggestedOrders;

    public SuggestedOrdersAdapter(final SuggestedOrdersListener listener,
            final List<SuggestedOrder> suggestedOrders) {
        this.listener = listener;
        this.suggestedOrders = suggestedOrders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
            final int viewType) {
        final RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case TYPE_CREATE_NEW_ORDER: {
                viewHolder = new CreateOrderViewHolder(parent);
                break;
            }
            case TYPE_SUGGESTED_ORDER: {
                viewHolder = new SuggestedOrderViewHolder(parent);
                break;
            }
            default: {
                throw new IllegalArgumentException(
                                "Unknown view type: " + String.valueOf(viewType));
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is the create item and has nothing to bind. Suggested orders are shifted by
        // one. Example: position 2 shows suggestedOrders.get(1).
        switch (getItemViewType(position)) {
            case TYPE_CREATE_NEW_ORDER:
                return;
            case TYPE_SUGGESTED_ORDER:
                final SuggestedOrder order = suggestedOrders.get(position - 1);
                final SuggestedOrdersAdapter.SuggestedOrderViewHolder vh =
                        (SuggestedOrdersAdapter.SuggestedOrderViewHolder) holder;

                vh.order = order;

                // Description text is shown only for PAST banners and cleared otherwise.
                if (order.getBanner() == SuggestedOrder.Type.PAST) {
                    vh.descriptionView.setText(order.getDescription());
                } else {
                    vh.descriptionView.setText(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the create item, so an empty list still shows one row.
        return suggestedOrders.size() + 1;
    }

    /**
     * Must agree with the position - 1 offset in onBindViewHolder.
     */
    @Override
    public int getItemViewType(final int position) {
        /*
         * The first position is "Create Order card"
         */
        return 0 == position ? TYPE_CREATE_NEW_ORDER : TYPE_SUGGESTED_ORDER;
    }
}
