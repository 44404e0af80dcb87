/*
 * Binds the horizontal variant of the review-order header. It shows a title and an optional
 * subtitle, picked the same way as in the vertical header, and also sets the subtitle's color.
 * After the subtitle text is set, the code compares the text now in the view with the expired-card
 * label from resources. On a match the subtitle gets the expired color; otherwise it gets the
 * normal header text color. Because the color is decided from the text shown, the check works
 * whether the subtitle came as a string or as a resource id.
 */
package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

import android.support.v4.content.ContextCompat;

public final class HorizontalHeaderViewHolder extends EventViewHolder {
    protected TextView subtitleView;
    protected TextView titleView;

    @Override
    public final void bind(Object obj) {
        ReviewOrderItem.HeaderItem headerItem = (ReviewOrderItem.HeaderItem) obj;
        Intrinsics.checkParameterIsNotNull(headerItem, "item");
        // Both views are fetched through ViewFinder on every bind. The subtitle is fetched first,
        // and neither lookup depends on the other.
        View requiredView = ViewFinder.getRequiredView(this.itemView, R.id.levelup_order_ahead_review_order_horizontal_header_subtitle);
        Intrinsics.checkExpressionValueIsNotNull(requiredView, "LayoutUtil.getRequiredVi…ubtitle\n                )");
        this.subtitleView = (TextView) requiredView;
        View requiredView2 = ViewFinder.getRequiredView(this.itemView, R.id.levelup_order_ahead_review_order_horizontal_header_title);
        Intrinsics.checkExpressionValueIsNotNull(requiredView2, "LayoutUtil.getRequiredVi…al_header_title\n        )");
        this.titleView = (TextView) requiredView2;
        CharSequence title = headerItem.title;
        boolean z = false;
        // Empty title text counts as absent, so titleResId is used instead if it is set.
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
        String str = headerItem.subtitle;
        Unit result;
        // A non-null subtitle string is shown even when it is empty. result stays null only when
        // both the string and the resource id are null.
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
        // Hide the subtitle when the item has neither subtitle text nor a subtitle resource.
        if (result == null) {
            TextView textView5 = this.subtitleView;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("subtitle");
            }
            // Gone, so the missing subtitle takes no space.
            textView5.setVisibility(View.GONE);
            Unit unit = Unit.INSTANCE;
        } else {
            // Set back to visible, because a recycled row may have been hidden by an earlier bind.
            this.subtitleView.setVisibility(View.VISIBLE);
        }
        TextView textView6 = this.subtitleView;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitle");
        }
        // Read back from the view, so a subtitle set by resource id is compared as its resolved
        // string. For example, a resource whose text equals the expired label matches just as that
        // text passed directly would.
        CharSequence text = textView6.getText();
        Intrinsics.checkExpressionValueIsNotNull(text, "subtitle.text");
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        // Resolved from the row's resources on each bind, so it follows the current
        // configuration's wording, just as the subtitle resource does.
        String string = view.getResources().getString(R.string.levelup_multicard_item_label_expired);
        Intrinsics.checkExpressionValueIsNotNull(string, "itemView.resources.getSt…icard_item_label_expired)");
        // Color the subtitle depending on whether it matches the expired card label.
        if (android.text.TextUtils.equals(text, (CharSequence) string)) {
            TextView textView7 = this.subtitleView;
            if (textView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("subtitle");
            }
            View view2 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
            textView7.setTextColor(ContextCompat.getColor(view2.getContext(), R.color.levelup_review_order_payment_card_expired));
            // Returns early so that the normal color below does not overwrite the expired color.
            return;
        }
        TextView textView8 = this.subtitleView;
        if (textView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subtitle");
        }
        View view3 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view3, "itemView");
        // Sets the color again on every non-expired bind. Without this, a recycled row first used
        // for an expired card would keep the expired color.
        textView8.setTextColor(ContextCompat.getColor(view3.getContext(), R.color.levelup_order_ahead_header_text));
    }

    public HorizontalHeaderViewHolder(ViewGroup viewGroup, Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_horizontal_header, eventSender);

    }
}
