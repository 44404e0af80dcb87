package com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.squareup.picasso.Picasso;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * A {@link MenuItemViewHolder} for a menu item with a price.
 */
public final class PriceListItemViewHolder extends MenuItemViewHolder<OrderAheadMenuItem.MenuListItem> {

    /**
     * The view for the item's image.
     */
    @NonNull protected ImageView image;

    /**
     * The view for the item's name.
     */
    @NonNull protected TextView name;

    /**
     * The view for the item's price.
     */
    @NonNull protected TextView price;

    /**
     * Create a new {@link MenuItemViewHolder} for a menu item with a price.
     *
     * @param viewGroup the {@link ViewGroup} to inflate the view within
     * @param eventSender event subscription object
     */
    public PriceListItemViewHolder(@NonNull final ViewGroup viewGroup, Function1<? super OrderAheadMenuEvent, Unit> eventSender) {
        super(viewGroup, eventSender);
    }

    /**
     * Set the values in the relevant views.
     *
     * @param item the bound item
     */
    @UiThread
    @Override
    public final void bind(@NonNull final OrderAheadMenuItem.MenuListItem item) {
        // This installs the click listener that leads to onItemClick. Without it the priced row
        // ignores taps.
        super.bind(item);
        // All three views are looked up on each bind, and all must exist in the shared list item
        // layout.
        name = (TextView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_list_item_card_title);
        image = (ImageView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_list_item_card_image);
        price = (TextView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_list_item_card_price);

        // The image loads asynchronously with a null callback, so load errors go unreported here.
        Picasso.get()
                .load(item.menuItem.getImageUrl())
                .into(image, null);

        name.setText(item.menuItem.getName());

        // The amount is formatted with the item view's context, so the currency symbol comes from
        // that context.
        price.setText(item.menuItem.getPriceWithDefaultsAmount().getFormattedAmountWithCurrencySymbol(itemView.getContext()));
    }

    /**
     * Send an event for the clicked menu item.
     *
     * @param item the bound item
     */
    @UiThread
    @Override
    public final void onItemClick(@NonNull final OrderAheadMenuItem.MenuListItem item) {
        // Only the wrapped menu item is sent, not the list item.
        sendEvent(new OrderAheadMenuEvent.MenuItemSelected(item.menuItem));
    }
}
