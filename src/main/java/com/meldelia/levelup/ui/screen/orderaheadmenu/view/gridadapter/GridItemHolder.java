/*
 * Shows one suggested order as a grid cell: the constructor hands the cell layout and the event
 * callback to EventViewHolder, and bind fills the cell for a given item. bind looks the child
 * views up again on every call, hides the image, writes the order's description and its formatted
 * total, and installs a click listener that reports the selection. Because a listener is set on
 * each bind, a recycled cell always reports the item it currently shows.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view.gridadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuItem;

public final class GridItemHolder extends EventViewHolder {
    /**
     * Assigned inside bind rather than the constructor, so they stay null until the first bind.
     */
    private ImageView itemImage;
    private TextView itemName;
    private TextView itemPrice;
    private TextView itemCalories;

    @Override // com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder
    public final void bind(Object o) {
        // The cast throws ClassCastException if the adapter passes any other item type; a null
        // item passes the cast but is rejected by the check that follows.
        OrderAheadMenuItem.MenuGridSuggestedOrder menuGridSuggestedOrder = (OrderAheadMenuItem.MenuGridSuggestedOrder) o;
        Intrinsics.checkParameterIsNotNull(menuGridSuggestedOrder, "item");
        // A null lookup result fails the check on the next line, before the cast to the concrete
        // view type.
        View itemImageView = ViewFinder.getRequiredView(this.itemView, R.id.levelup_menu_grid_item_image);
        Intrinsics.checkExpressionValueIsNotNull((Object) itemImageView, "LayoutUtil.getRequiredVi…lup_menu_grid_item_image)");
        this.itemImage = (ImageView) itemImageView;
        View itemNameView = ViewFinder.getRequiredView(this.itemView, R.id.levelup_menu_grid_item_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) itemNameView, "LayoutUtil.getRequiredVi…elup_menu_grid_item_name)");
        this.itemName = (TextView) itemNameView;
        View itemPriceView = ViewFinder.getRequiredView(this.itemView, R.id.levelup_menu_grid_item_price);
        Intrinsics.checkExpressionValueIsNotNull((Object) itemPriceView, "LayoutUtil.getRequiredVi…lup_menu_grid_item_price)");
        this.itemPrice = (TextView) itemPriceView;
        View itemCaloriesView = ViewFinder.getRequiredView(this.itemView, R.id.levelup_menu_grid_item_calories);
        Intrinsics.checkExpressionValueIsNotNull((Object) itemCaloriesView, "LayoutUtil.getRequiredVi…_menu_grid_item_calories)");
        this.itemCalories = (TextView) itemCaloriesView;
        ImageView imageView = this.itemImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemImage");
        }
        // Gone, so the image is hidden and takes no space in the cell.
        imageView.setVisibility(View.GONE);
        TextView textView = this.itemName;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemName");
        }
        textView.setText(menuGridSuggestedOrder.suggestedOrder.getDescription());
        MonetaryValue totalAmount = menuGridSuggestedOrder.suggestedOrder.getTotalAmount();
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView");
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "itemView.context");
        // The amount is formatted with the item view's context, which is why that view and its
        // context are fetched and null-checked first.
        String formattedAmountWithCurrencySymbol = totalAmount.getFormattedAmountWithCurrencySymbol(context);
        TextView priceText = this.itemPrice;
        if (priceText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemPrice");
        }
        priceText.setText(formattedAmountWithCurrencySymbol);
        // A fresh listener per bind captures this item, and the holder reference lets it reach
        // eventSender at click time.
        this.itemView.setOnClickListener(new GridItemClickListener(this, menuGridSuggestedOrder));
    }

    public GridItemHolder(ViewGroup viewGroup, Function1<? super OrderAheadMenuEvent, Unit> eventSender) {
        // Passes the layout id and eventSender to EventViewHolder; the null checks below run only
        // after that superclass call.
        super(viewGroup, R.layout.levelup_menu_grid_item, eventSender);
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }
}
