/*
 * Shows one cart line in the review-order list: its title, its formatted price and its
 * ingredients, and makes the whole row clickable. On every call, bind looks up the three text
 * views, writes the item's fields into them, and then installs a CartItemClickListener that holds
 * this item. Because of that, a click reports the id of the item from the latest bind.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

public final class CartItemViewHolder extends EventViewHolder {
    public TextView amountView;
    public TextView ingredientsView;
    public TextView titleView;

    @Override
    public final void bind(Object obj) {
        // An item of any other type fails this cast with ClassCastException before the null check
        // runs.
        ReviewOrderItem.CartItem cartItem = (ReviewOrderItem.CartItem) obj;
        Intrinsics.checkParameterIsNotNull(cartItem, "item");
        // The views are looked up again on each bind rather than once in the constructor, and the
        // fields keep only the latest lookup.
        View findViewById = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_cart_item_title);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…ew_order_cart_item_title)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_cart_item_amount);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.…w_order_cart_item_amount)");
        this.amountView = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_cart_item_subtitle);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "itemView.findViewById(R.…order_cart_item_subtitle)");
        this.ingredientsView = (TextView) findViewById3;
        // This guard passes, because titleView was just set from a view checked as non-null. The
        // name in the message is the property name, not the view id.
        TextView textView = this.titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        textView.setText((CharSequence) cartItem.title);
        TextView textView2 = this.amountView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("price");
        }
        // Shows the price's preformatted string; no formatting happens here.
        textView2.setText((CharSequence) cartItem.price.formatted);
        TextView textView3 = this.ingredientsView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ingredients");
        }
        textView3.setText((CharSequence) cartItem.ingredients);
        // Replaced on every bind, so a recycled row reports the new item's id and not the id of
        // the item it showed before.
        this.itemView.setOnClickListener(new CartItemClickListener(this, cartItem));
    }

    public CartItemViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_cart_item, eventSender);

    }
}
