package com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.squareup.picasso.Picasso;
import com.meldelia.levelup.core.model.orderahead.Nutrition;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.OrderAheadRequestFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * {@link EventViewHolder} for use with menu item information.
 */
public final class GridItemViewHolder extends EventViewHolder<OrderAheadMenuItem.MenuGridItem, OrderAheadMenuEvent> {

    /**
     * The {@link ImageView} to display the image item.
     */
    @NonNull private ImageView itemImage;

    /**
     * The {@link TextView} to display the name of the item.
     */
    @NonNull private TextView itemName;

    /**
     * The {@link TextView} to display the price of the item.
     */
    @NonNull private TextView itemPrice;

    /**
     * The {@link TextView} to hold the calorie information of the item.
     */
    @NonNull private TextView itemCalories;

    /**
     * Constructor using defaults for the {@link EventViewHolder}.
     *
     * @param viewGroup the {@link ViewGroup} to inflate the {@link View} within
     * @param eventSender event subscription object
     */
    public GridItemViewHolder(@NonNull final ViewGroup viewGroup, Function1<? super OrderAheadMenuEvent, Unit> eventSender) {
        // This holder uses the grid layout and extends EventViewHolder directly. It sets its own
        // click listener instead of relying on MenuItemViewHolder.bind.
        super(viewGroup, R.layout.levelup_menu_grid_item, eventSender);
    }

    /**
     * Bind the item to the {@link View} held within the {@link GridItemViewHolder} instance.
     *
     * @param item the object to be displayed
     */
    @UiThread
    @Override
    public final void bind(@NonNull final OrderAheadMenuItem.MenuGridItem item) {
        itemImage = (ImageView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_grid_item_image);
        itemName = (TextView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_grid_item_name);
        itemPrice = (TextView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_grid_item_price);
        itemCalories = (TextView) ViewFinder.getRequiredView(itemView, R.id.levelup_menu_grid_item_calories);

        // buildImageUrl may return null, and that null is passed straight to the loader.
        Picasso.get()
                .load(buildImageUrl(item.menuItem.getImageUrl()))
                .into(itemImage, null);
        itemName.setText(item.menuItem.getName());
        itemPrice.setText(item.menuItem.getPriceWithDefaultsAmount().getFormattedAmountWithCurrencySymbol(itemView.getContext()));

        // Calories are shown only when nutrition is present and the count is above zero. For 250
        // the string resource receives "250". Otherwise the calorie text is cleared.
        Nutrition nutrition = item.menuItem.getNutrition();
        Integer calories = null != nutrition ? nutrition.getCalories() : null;
        if (null != calories && calories > 0) {
            itemCalories.setText(itemView.getContext().getString(R.string.levelup_order_ahead_calories,
                                                                 String.valueOf(calories.intValue())));
        } else {
            itemCalories.setText(null);
        }

        // The listener captures this bind's item and is replaced on every bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                eventSender.invoke(new OrderAheadMenuEvent.MenuItemSelected(item.menuItem));
            }
        });
    }

    /**
     * Build an image URL with the appropriate dimensions.
     *
     * @param baseUrl the base image URL
     * @return a URL with width and height query parameters included, or null if it can't be built
     */
    @Nullable
    private String buildImageUrl(@Nullable final String baseUrl) {
        // A null base URL gives a null result, so callers must accept null.
        String imageUrl = baseUrl;
        if (imageUrl != null) {
            // Width and height of the image in dp.
            LevelUpRequest request = new OrderAheadRequestFactory(itemView.getContext(),
                    new RequestFactory()).buildImageRequest(imageUrl,
                    "133",
                    "92");
            // If the sized URL can't be produced, the result is null rather than the unsized base
            // URL.
            try {
                imageUrl = request.getUrl().toString();
            } catch (final LevelUpRequest.ApiException e) {
                imageUrl = null;
            }
        }
        return imageUrl;
    }
}
