/*
 * Shows a location row of the review-order list, with a title and a subtitle. On every call, bind
 * casts the item to LocationItem, finds both text views in the row and writes the item's title and
 * subtitle into them. The row sends no events and has no click handling.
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

public final class LocationViewHolder extends EventViewHolder {
    public TextView subtitleView;
    public TextView titleView;

    @Override
    public final void bind(Object obj) {
        ReviewOrderItem.LocationItem locationItem = (ReviewOrderItem.LocationItem) obj;
        Intrinsics.checkParameterIsNotNull(locationItem, "item");
        View findViewById = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_location_title);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…iew_order_location_title)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_location_subtitle);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.…_order_location_subtitle)");
        // Both views are found again on each bind; the fields keep only the latest lookup.
        this.subtitleView = (TextView) findViewById2;
        TextView textView = this.titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        // Both texts are overwritten on every bind, so a recycled row does not keep the texts of
        // its previous location.
        textView.setText((CharSequence) locationItem.title);
        TextView textView2 = this.subtitleView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitle");
        }
        textView2.setText((CharSequence) locationItem.subtitle);
    }

    public LocationViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_location, eventSender);

    }
}
