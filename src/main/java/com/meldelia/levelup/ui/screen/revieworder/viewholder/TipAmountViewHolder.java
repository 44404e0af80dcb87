package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem.TipAmountItem;

/**
 * UI for a tip amount UI displayed on the review order screen.
 */
@UiThread
public final class TipAmountViewHolder extends EventViewHolder<TipAmountItem, ReviewOrderEvent> {

    @NonNull
    private final TextView tipAmountView;

    /**
     * Constructor. Base constructor for a viewholder of a listview or recyclerview. Handles binding
     * to the view and to the given listener.
     *
     * @param viewGroup               containing {@link ViewGroup} to inflate from.
     * @param eventSender Listener responder for events on this viewholder.
     */
    public TipAmountViewHolder(
        @NonNull final ViewGroup viewGroup,
        @NonNull final Function1<? super ReviewOrderEvent, Unit> eventSender
    ) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_summary_tip_dollar, eventSender);
        // This uses findViewById rather than LayoutUtil.getRequiredView, so a layout without this
        // id leaves the field null.
        this.tipAmountView = (TextView) itemView.findViewById(R.id.levelup_order_ahead_review_order_summary_tip_amount);
    }

    @Override
    final public void bind(@NonNull final TipAmountItem myItem) {

        final TipAmountItem item = myItem;

        this.tipAmountView.setText(item.tipAmount);
        // The listener is replaced on each bind so a click sends the amount of the item bound now.
        this.tipAmountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // The event carries the item's tipAmount, not the text currently in the view.
                eventSender.invoke(new ReviewOrderEvent.DollarTipClicked(item.tipAmount));
            }
        });
    }
}
