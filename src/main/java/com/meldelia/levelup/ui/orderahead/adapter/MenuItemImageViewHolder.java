/*
 * Shows the header block of a menu item detail screen: description, calories and a remote image
 * taken from an ItemHeaderRow. The constructor inflates the layout, caches its three views and
 * takes a shared image loader from the parent's context. bind hides each part when its data is
 * empty. For the image it builds the request URL through an image request factory and hands it to
 * a WebImageView together with the loader.
 */
package com.meldelia.levelup.ui.orderahead.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.ImageRequestFactory;
import com.meldelia.levelup.adapter.rows.ItemHeaderRow;
import com.meldelia.levelup.adapter.rows.OrderAheadItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.FeatureChecks;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.ui.loader.ImageLoaderFactory;
import com.meldelia.levelup.ui.view.WebImageView;

/**
 * Handles display of image, description and calories for a menu item.
 */
public final class MenuItemImageViewHolder extends OrderAheadViewHolder {

    private final TextView descriptionText;
    private final WebImageView detailImage;
    private final TextView caloriesText;

    private final ImageLoader imageLoader;
    private final Context context;

    /**
     * Standard constructor.
     *
     * @param parent the parent ViewGroup.
     */
    public MenuItemImageViewHolder(@NonNull final ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.levelup_order_ahead_menu_item_image, parent, false));
        // Obtained once per holder from a factory, so all rows built from the same context can
        // share one loader.
        imageLoader = ImageLoaderFactory.getImageLoader(parent.getContext());
        detailImage = (WebImageView) ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_menu_item_image_detail);
        descriptionText = (TextView) ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_menu_item_image_description);
        caloriesText = (TextView) ViewFinder.findView(itemView,
                R.id.levelup_order_ahead_menu_item_image_calories);
        // Kept for the feature check and for building image requests on each bind.
        context = parent.getContext();
    }

    @Override
    public final void bind(@NonNull final OrderAheadItem item, final int position) {
        final ItemHeaderRow itemHeaderRow = (ItemHeaderRow) item;

        if (!TextUtils.isEmpty(itemHeaderRow.description)) {
            descriptionText.setText(itemHeaderRow.description);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        // When calorie display is disabled the calories view is not touched at all, so it keeps
        // whatever visibility it already had.
        if (FeatureChecks.isCalorieDisplayEnabled(context)) {
            final String calories = itemHeaderRow.calories;
            // calories is dereferenced directly, so it must be non-null here; an empty value uses
            // INVISIBLE, which keeps the row's spacing, unlike GONE.
            if (!calories.isEmpty()) {
                caloriesText.setText(calories);
                caloriesText.setVisibility(View.VISIBLE);
            } else {
                caloriesText.setVisibility(View.INVISIBLE);
            }
        }

        if (!TextUtils.isEmpty(itemHeaderRow.imageUrl)) {
            // The raw image URL is turned into a full request through the factory, and the final
            // URL is read back from that request.
            final LevelUpRequest imageRequest =
                    new ImageRequestFactory(context, new RequestFactory())
                            .buildImageRequest(itemHeaderRow.imageUrl);
            try {
                detailImage.setImageUrl(imageRequest.getUrl().toString(), imageLoader);
                detailImage.setVisibility(View.VISIBLE);
            } catch (LevelUpRequest.ApiException ex) {
                new StringBuilder("Error building menu items URL: ")
                        .append(itemHeaderRow.imageUrl);
                detailImage.setVisibility(View.GONE);
            }
        } else {
            detailImage.setVisibility(View.GONE);
        }
    }
}
