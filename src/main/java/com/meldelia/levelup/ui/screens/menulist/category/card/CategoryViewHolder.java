/*
 * Binds a category card in a reactive list: bind copies the view model's name into the title view,
 * keeps its image URL and tags the row with the category id, and onAttach later passes that URL to
 * the image view. The constructor looks up both child views once, so bind and onAttach only use
 * cached fields. bind must run before onAttach, because onAttach throws while no URL has been
 * stored.
 */
package com.meldelia.levelup.ui.screens.menulist.category.card;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter;
import com.meldelia.levelup.ui.screens.menulist.category.viewmodel.CategoryViewModel;
import com.meldelia.levelup.ui.view.WebImageView;

public final class CategoryViewHolder extends ReactiveListAdapter.ReactiveViewHolder {
    private final TextView title;
    private final WebImageView image;
    private final View view;
    private final ImageLoader imageLoader;
    private String imageUrl;

    @Override
    public final void bind(final ReactiveListAdapter.ViewTypedItem viewTypedItem) {
        // The cast throws ClassCastException if the item passed in is not a CategoryViewModel.
        CategoryViewModel categoryViewModel = (CategoryViewModel) viewTypedItem;
        Intrinsics.checkParameterIsNotNull(categoryViewModel, "viewModel");

        imageUrl = categoryViewModel.imageUrl;
        title.setText(categoryViewModel.name);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        // The id is boxed to a Long, so code reading the tag back has to cast it to Long.
        itemView.setTag(Long.valueOf(categoryViewModel.id));
    }

    public CategoryViewHolder(View view, ImageLoader imageLoader) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(imageLoader, "imageLoader");

        this.view = view;
        this.imageLoader = imageLoader;

        View findRequiredViewById = ViewFinder.getRequiredView(itemView,
            R2.id.levelup_order_ahead_menu_list_category_card_title
        );
        Intrinsics.checkExpressionValueIsNotNull(findRequiredViewById,
            "LayoutUtil.getRequiredVi…category_card_title\n    )");
        title = (TextView) findRequiredViewById;

        View findRequiredViewById2 = ViewFinder.getRequiredView(itemView,
            R2.id.levelup_order_ahead_menu_list_category_card_image
        );
        Intrinsics.checkExpressionValueIsNotNull(findRequiredViewById2,
            "LayoutUtil.getRequiredVi…category_card_image\n    )");
        image = (WebImageView) findRequiredViewById2;
    }

    @Override
    public final void onAttach() {
        // The image request is made at attach time, not in bind. A URL of length zero skips the
        // request, and the image view keeps whatever it showed before.
        String url = imageUrl;
        if (url == null) {
            // Throws: the image URL was never bound.
            Intrinsics.throwUninitializedPropertyAccessException("imageUrl");
        }
        if (url.length() > 0) {
            WebImageView webImageView = image;
            String currentUrl = imageUrl;
            if (currentUrl == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageUrl");
            }
            webImageView.setImageUrl(currentUrl, imageLoader);
        }
    }
}
