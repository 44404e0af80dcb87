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
 * A {@link MenuItemViewHolder} for a menu category.
 */
public final class ListItemViewHolder extends MenuItemViewHolder<OrderAheadMenuItem.MenuListCategory> {

    /**
     * The view for the item's image.
     */
    @NonNull protected ImageView image;

    /**
     * The view for the item's name.
     */
    @NonNull protected TextView name;

    /**
     * Create a new {@link MenuItemViewHolder} for a menu category.
     *
     * @param viewGroup the {@link ViewGroup} to inflate the view within
     * @param eventSender event subscription object
     */
    public ListItemViewHolder(@NonNull final ViewGroup viewGroup, Function1<? super OrderAheadMenuEvent, Unit> eventSender) {
        super(viewGroup, eventSender);
    }

    /**
     * Set the values in image and name views.
     *
     * @param item the bound item
     */
    @UiThread
    @Override
    public final void bind(@NonNull final OrderAheadMenuItem.MenuListCategory item) {
        // This installs the click listener that leads to onItemClick. Without it the category row
        // ignores taps.
        super.bind(item);
        // Both views are fetched from itemView on each bind instead of being held from
        // construction.
        name = (TextView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_list_item_card_title);
        image = (ImageView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_list_item_card_image);

        // The image request has a null callback, so success or failure of the load is not
        // observed.
        Picasso.get()
                .load(item.category.getImageUrl())
                .into(image, null);

        name.setText(item.category.getName());
    }

    /**
     * Send an event for the clicked category.
     *
     * @param item the bound item
     */
    @UiThread
    @Override
    public final void onItemClick(@NonNull final OrderAheadMenuItem.MenuListCategory item) {
        // Only the wrapped category is sent, not the list item itself.
        sendEvent(new OrderAheadMenuEvent.CategorySelected(item.category));
    }
}
