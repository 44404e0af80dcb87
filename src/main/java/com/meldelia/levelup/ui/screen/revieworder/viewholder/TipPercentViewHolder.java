package com.meldelia.levelup.ui.screen.revieworder.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.orderahead.TipPercentAdapter;
import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem.TotalItem;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.listener.InstructionsOnItemSelectedListener;

/**
 * UI for a tip percent input displayed on the review order screen.
 */
@UiThread
public final class TipPercentViewHolder extends EventViewHolder<ReviewOrderItem.TotalItem, ReviewOrderEvent> {

    @NonNull
    final TipPercentAdapter tipAdapter;
    @NonNull
    private final Spinner tipPicker;
    @NonNull
    private final TextView tipAmountText;

    /**
     * Constructor. Base constructor for a viewholder of a listview or recyclerview. Handles binding
     * to the view and to the given listener.
     *
     * @param viewGroup               containing {@link ViewGroup} to inflate from.
     * @param eventSender Listener responder for events on this viewholder.
     */
    public TipPercentViewHolder(
        @NonNull final ViewGroup viewGroup,
        @NonNull final Function1<? super ReviewOrderEvent, Unit> eventSender
    ) {
        super(viewGroup, R.layout.levelup_order_ahead_review_order_summary_tip_percent, eventSender);
        this.tipAmountText = (TextView) itemView.findViewById(R.id.levelup_order_ahead_review_order_summary_tip_amount);
        // One adapter is created per holder and reused on every bind.
        this.tipAdapter = new TipPercentAdapter(itemView.getContext());
        this.tipPicker = (Spinner) itemView.findViewById(R.id.levelup_order_ahead_review_order_summary_tip_picker);
    }

    @Override
    final public void bind(@NonNull final TotalItem myItem) {
        final TotalItem item = myItem;
        this.tipPicker.setAdapter(this.tipAdapter);

        // The listener is removed before the stored tip is selected, and the selection is applied
        // at once rather than on the next layout, so restoring it does not send PercentTipChanged
        // back. The listener is attached again after the selection.
        this.tipPicker.setOnItemSelectedListener(null);

        this.tipPicker.setSelection(this.tipAdapter.getPosition(item.tip), false);

        this.tipPicker.setOnItemSelectedListener(
            new InstructionsOnItemSelectedListener(new TipUpdateHandler(this))
        );
        this.tipAmountText.setText(item.tipAmountText);
    }

    /**
     * Acts as a Kotlin function reference to tipUpdated on the holder. Its descriptor (I)V means
     * it takes one int and returns void.
     */
    private static final class TipUpdateHandler extends FunctionReference implements Function1 {

        TipUpdateHandler(final TipPercentViewHolder holder) {
            super(1, holder);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(TipPercentViewHolder.class);
        }

        @Override
        public final String getName() {
            return "tipUpdated";
        }

        @Override
        public final String getSignature() {
            return "tipUpdated(I)V";
        }

        /**
         * Creates a view-specific {@link ReviewOrderEvent.PercentTipChanged} event and sends it
         * through the event sender.
         *
         * @param myParam The item position that was selected.
         */
        @UiThread
        @Override
        public final Object invoke(
            final Object myParam
        ) {
            // This unboxes the position, so a null Integer would throw here.
            int position = (Integer) myParam;
            TipPercentViewHolder holder = (TipPercentViewHolder) receiver;

            // The adapter item at that position, not the position itself, is sent as the tip. Its
            // int value is used, e.g. an item 15 at position 2 sends 15.
            Object item = holder.tipAdapter.getItem(position);

            int tip = ((Number) item).intValue();
            holder.sendEvent(new ReviewOrderEvent.PercentTipChanged(tip));

            return Unit.INSTANCE;
        }
    }
}
