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
 * A {@link MenuItemViewHolder} for a menu category group.
 */
public final class ListItemCardViewHolder extends MenuItemViewHolder<OrderAheadMenuItem.MenuListCategoryGroup> {

    /**
     * The view for the item's image.
     */
    @NonNull protected ImageView image;

    /**
     * The view for the item's name.
     */
    @NonNull protected TextView name;

    /**
     * Create a new {@link MenuItemViewHolder} for a menu category group.
     *
     * @param viewGroup the {@link ViewGroup} to inflate the view within
     * @param eventSender event subscription object
     */
    public ListItemCardViewHolder(@NonNull final ViewGroup viewGroup, Function1<? super OrderAheadMenuEvent, Unit> eventSender) {
        super(viewGroup, eventSender);
    }

    /**
     * Set the values in image and name views.
     *
     * @param item the bound item
     */
    @UiThread
    @Override
    public final void bind(@NonNull final OrderAheadMenuItem.MenuListCategoryGroup item) {
        // This sets the click listener that routes to onItemClick. Skipping it would leave the
        // card unclickable.
        super.bind(item);
        // Views are looked up again on every bind, not cached once in the constructor.
        name = (TextView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_list_item_card_title);
        image = (ImageView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_list_item_card_image);

        // The image loads asynchronously with no completion callback, so load failures are not
        // seen here.
        Picasso.get()
                .load(item.categoryGroup.getImageUrl())
                .into(image, null);

        name.setText(item.categoryGroup.getName());
    }

    /**
     * Send an event for the clicked category group.
     *
     * @param item the bound item
     */
    @UiThread
    @Override
    public final void onItemClick(@NonNull final OrderAheadMenuItem.MenuListCategoryGroup item) {
        // The event carries only the category group, not the wrapping list item.
        sendEvent(new OrderAheadMenuEvent.CategoryGroupSelected(item.categoryGroup));
    }
}
