/*
 * Binds a header row of the review-order list, made of a title and an optional subtitle. Each part
 * can come as text or as a string resource id, and the text wins when both are set. The subtitle
 * branch records in result whether anything was written. A null result means neither source was
 * present, and the subtitle is then hidden.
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

public final class HeaderViewHolder extends EventViewHolder {
    public TextView subtitleView;
    public TextView titleView;

    @Override
    public final void bind(Object obj) {
        ReviewOrderItem.HeaderItem headerItem = (ReviewOrderItem.HeaderItem) obj;
        Intrinsics.checkParameterIsNotNull(headerItem, "item");
        View findViewById = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_header_title);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.…eview_order_header_title)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.levelup_order_ahead_review_order_header_subtitle);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.…ew_order_header_subtitle)");
        this.subtitleView = (TextView) findViewById2;
        // Title text counts only when it is non-null and non-empty. For example, an empty string
        // with titleResId set falls through to the resource.
        CharSequence title = headerItem.title;
        boolean z = false;
        if (title == null || title.length() == 0) {
            z = true;
        }
        if (!z) {
            TextView textView = this.titleView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("title");
            }
            textView.setText((CharSequence) headerItem.title);
        } else if (headerItem.titleResId != null) {
            TextView textView2 = this.titleView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("title");
            }
            textView2.setText(headerItem.titleResId.intValue());
        }
        // Unlike the title, a subtitle string counts as present even when it is empty. An empty
        // string is set as the text, result becomes non-null, and the view stays visible.
        String str = headerItem.subtitle;
        Unit result;
        if (str != null) {
            TextView textView3 = this.subtitleView;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("subtitle");
            }
            textView3.setText((CharSequence) str);
            result = Unit.INSTANCE;
        } else {
            Integer num = headerItem.subtitleResId;
            if (num != null) {
                int intValue = num.intValue();
                TextView textView4 = this.subtitleView;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("subtitle");
                }
                textView4.setText(intValue);
                result = Unit.INSTANCE;
            } else {
                result = null;
            }
        }
        // Made visible first, so that a recycled row hidden by an earlier bind shows again when
        // this item has a subtitle.
        this.subtitleView.setVisibility(View.VISIBLE);
        // Hide the subtitle when the item has neither subtitle text nor a subtitle resource.
        if (result == null) {
            TextView textView5 = this.subtitleView;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("subtitle");
            }
            // Gone, so the missing subtitle takes no space in the row.
            textView5.setVisibility(View.GONE);
            Unit unit = Unit.INSTANCE;
        }
    }

    public HeaderViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_header, eventSender);

    }
}
