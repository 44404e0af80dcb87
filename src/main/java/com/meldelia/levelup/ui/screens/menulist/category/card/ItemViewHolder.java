/*
 * Binds a menu item card: bind copies the item's name, calories and price into three text views,
 * keeps its image URL and tags the row with the item id. onAttach then passes that URL and the
 * image loader to the image view. All four child views are looked up once in the constructor and
 * cached in fields. bind has to be called before onAttach, since onAttach throws while no URL has
 * been stored.
 */
package com.meldelia.levelup.ui.screens.menulist.category.card;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.orderahead.ReactiveListAdapter;
import com.meldelia.levelup.ui.screens.menulist.category.viewmodel.ItemViewModel;
import com.meldelia.levelup.ui.view.WebImageView;

public final class ItemViewHolder extends ReactiveListAdapter.ReactiveViewHolder {
    private final WebImageView image;
    private final TextView price;
    private final TextView calories;
    private final TextView title;
    private final View view;
    private final ImageLoader imageLoader;
    private String imageUrl;

    @Override
    public final void bind(final ReactiveListAdapter.ViewTypedItem viewTypedItem) {
        // The cast throws ClassCastException for any item that is not an ItemViewModel.
        ItemViewModel itemViewModel = (ItemViewModel) viewTypedItem;
        Intrinsics.checkParameterIsNotNull(itemViewModel, "viewModel");

        imageUrl = itemViewModel.imageUrl;
        title.setText(itemViewModel.name);
        // Calories and price are shown exactly as the view model holds them, and no formatting is
        // applied here.
        calories.setText(itemViewModel.calories);
        price.setText(itemViewModel.price);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        // The tag is the item id boxed as a Long, so code holding only the row view must cast the
        // tag to Long to read it.
        itemView.setTag(Long.valueOf(itemViewModel.id));
    }

    public ItemViewHolder(View view, ImageLoader imageLoader) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(imageLoader, "imageLoader");

        this.view = view;
        this.imageLoader = imageLoader;

        View findRequiredViewById = ViewFinder.getRequiredView(itemView,
            R2.id.levelup_order_ahead_menu_list_item_card_title
        );
        Intrinsics.checkExpressionValueIsNotNull(findRequiredViewById,
            "LayoutUtil.getRequiredVi…ist_item_card_title\n    )");
        title = (TextView) findRequiredViewById;

        View findRequiredViewById2 = ViewFinder.getRequiredView(itemView,
            R2.id.levelup_order_ahead_menu_list_item_card_image
        );
        Intrinsics.checkExpressionValueIsNotNull(findRequiredViewById2,
            "LayoutUtil.getRequiredVi…ist_item_card_image\n    )");
        image = (WebImageView) findRequiredViewById2;

        View findRequiredViewById3 = ViewFinder.getRequiredView(itemView,
            R2.id.levelup_order_ahead_menu_list_item_card_calories
        );
        Intrinsics.checkExpressionValueIsNotNull(findRequiredViewById3,
            "LayoutUtil.getRequiredVi…_item_card_calories\n    )");
        calories = (TextView) findRequiredViewById3;

        View findRequiredViewById4 = ViewFinder.getRequiredView(itemView,
            R2.id.levelup_order_ahead_menu_list_item_card_price
        );
        Intrinsics.checkExpressionValueIsNotNull(findRequiredViewById4,
            "LayoutUtil.getRequiredVi…ist_item_card_price\n    )");
        price = (TextView) findRequiredViewById4;
    }

    @Override
    public final void onAttach() {
        // The field is read again inside the branch, and both reads see the value stored by the
        // latest bind. If the bound URL has length zero, no request is made and the image view
        // keeps its previous content.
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
