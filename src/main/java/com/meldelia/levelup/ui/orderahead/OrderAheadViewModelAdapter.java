/*
 * Picks a row layout from each item's viewType and inflates it into a bare view holder. It then
 * binds text from the wrapped model by the model's class: a menu item's name, price and calorie
 * text, or a suggested order's description. The item list is held by reference, not copied, so
 * whoever changes it must call the adapter's notify methods. Tap handling is wired once per holder
 * and looks up the row at click time.
 */
package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.adapter.rows.OrderAheadSimpleViewModel;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.FeatureChecks;
import com.meldelia.levelup.ui.util.ViewFinder;

import java.util.List;

/**
 * Shows rows that each wrap one model: a menu item (view type 1) or a suggested order (view type
 * 3). A tap on a row is reported to {@link #onItemClick}.
 */
public abstract class OrderAheadViewModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    protected final Context context;

    @NonNull
    protected final List<? extends OrderAheadItem> items;

    /**
     * @param context the context for layouts and resources.
     * @param items the rows.
     */
    public OrderAheadViewModelAdapter(@NonNull final Context context,
            @NonNull final List<? extends OrderAheadItem> items) {
        this.context = context;
        // The list is stored as given; the adapter reads this same list on every count, bind and
        // click.
        this.items = items;
    }

    /**
     * Called when a row is tapped.
     *
     * @param item the row.
     */
    public abstract void onItemClick(@NonNull OrderAheadItem item);

    @Override
    public int getItemViewType(final int position) {
        // Only the view types 1 and 3 are handled by onCreateViewHolder; any other viewType makes
        // it throw.
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
            final int viewType) {
        final int layout;

        switch (viewType) {
            case 1:
                layout = R.layout.levelup_order_ahead_menu_list_item_card;
                break;
            case 3:
                layout = R.layout.levelup_order_ahead_landing_page_suggested_order_item;
                break;
            default:
                throw new IllegalStateException("Invalid ViewType: " + viewType);
        }

        // ViewHolder is abstract, so an empty anonymous subclass is used; views are found by id at
        // bind time instead of being held.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The position is read at click time because a holder is rebound to other rows;
                // NO_POSITION means its row was removed or is pending layout, and the tap is
                // dropped.
                final int position = holder.getAdapterPosition();

                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(items.get(position));
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Every item must be an OrderAheadSimpleViewModel, or this cast throws ClassCastException.
        final Object model = ((OrderAheadSimpleViewModel<?>) items.get(position)).item;
        final View view = holder.itemView;

        // The branch follows the model's class, not viewType, so the two must agree for the
        // inflated layout to hold these ids.
        if (model instanceof MenuItem) {
            // With calorie display off, the calories text is set to null, which clears any text
            // left over from a recycled row.
            final MenuItem menuItem = (MenuItem) model;
            ((TextView) ViewFinder.requireView(view,
                    R.id.levelup_order_ahead_menu_list_item_card_title)).setText(menuItem.getName());
            ((TextView) ViewFinder.requireView(view,
                    R.id.levelup_order_ahead_menu_list_item_card_price)).setText(
                    menuItem.getPriceWithDefaultsAmount().getFormattedAmountWithCurrencySymbol(context));
            ((TextView) ViewFinder.requireView(view,
                    R.id.levelup_order_ahead_menu_list_item_card_calories)).setText(
                    FeatureChecks.isCalorieDisplayEnabled(context)
                            ? FeatureChecks.getCalorieText(context, menuItem).getValue() : null);
        } else if (model instanceof SuggestedOrder) {
            ((TextView) ViewFinder.requireView(view, R.id.levelup_order_ahead_suggested_order_text))
                    .setText(((SuggestedOrder) model).getDescription());
        }
    }
}
