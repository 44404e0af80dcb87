/*
 * Maps each integer view type in the review order list to a new view holder. Every holder gets the
 * same event callback, so clicks and edits in any row reach one listener as ReviewOrderEvent
 * values. The constructor passes the callback to the superclass, and createViewHolder reads it
 * back as eventSender. Types 2, 4 and 16 share the summary line holder built by createCardsHolder,
 * and any number without a case throws.
 */
package com.meldelia.levelup.ui.screen.revieworder;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.mvvm.base.ViewHolderFactory;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.AddPaymentCardViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.CartItemViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.CreditCardViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.ErrorItemViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.HeaderViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.HorizontalHeaderViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.LocationViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.OrderSummaryLineViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.PhoneNumberViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.ReadyTimeViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.SpecialInstructionsViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.TipAmountViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.TipPercentViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.viewholder.totals.OrderTotalViewHolder;
import com.meldelia.levelup.ui.screen.revieworder.upsell.UpsellListViewHolder;

/**
 * Factory for creating {@link com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder}s
 * for {@link ReviewOrderItem}s.
 */
public class ReviewOrderAdapter extends ViewHolderFactory<ReviewOrderItem, ReviewOrderEvent> {

    /**
     * eventSender receives every ReviewOrderEvent raised by the holders this factory creates. Its
     * Unit return is the Kotlin form of a void callback.
     */
    public ReviewOrderAdapter(@NonNull final Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(eventSender);
    }

    /**
     * Creates the summary line holder shared by several view types.
     *
     * @param viewGroup parent view group the holder will be bound to.
     * @return the summary line holder.
     */
    private OrderSummaryLineViewHolder createCardsHolder(@NonNull final ViewGroup viewGroup) {
        return new OrderSummaryLineViewHolder(viewGroup, eventSender);
    }

    @NonNull
    @Override
    public EventViewHolder<ReviewOrderItem, ReviewOrderEvent> createViewHolder(
            @NonNull final ViewGroup viewGroup, final int viewType) {
        // The holder class is chosen by viewType alone; viewGroup is only passed through to each
        // holder's constructor.
        switch (viewType) {
            case 1:
                return new AddPaymentCardViewHolder(viewGroup, eventSender);
            case 2:
                // Types 2, 4 and 16 all return an OrderSummaryLineViewHolder, so these three rows
                // are drawn by the same holder class.
                return createCardsHolder(viewGroup);
            case 3:
                return new CartItemViewHolder(viewGroup, eventSender);
            case 4:
                return createCardsHolder(viewGroup);
            case 5:
                return new ErrorItemViewHolder(viewGroup, eventSender);
            case 6:
                return new HeaderViewHolder(viewGroup, eventSender);
            case 7:
                return new HorizontalHeaderViewHolder(viewGroup, eventSender);
            case 8:
                return new SpecialInstructionsViewHolder(viewGroup, eventSender);
            case 9:
                return new LocationViewHolder(viewGroup, eventSender);
            case 10:
                // Here, and in cases 11, 12, 14 and 15, the raw EventViewHolder cast lets a holder
                // whose generic parameters differ from <ReviewOrderItem, ReviewOrderEvent> be
                // returned. The compiler accepts this as an unchecked conversion.
                return (EventViewHolder) new CreditCardViewHolder(viewGroup, eventSender);
            case 11:
                return (EventViewHolder) new PhoneNumberViewHolder(viewGroup, eventSender);
            case 12:
                return (EventViewHolder) new ReadyTimeViewHolder(viewGroup, eventSender);
            case 13:
                return new OrderTotalViewHolder(viewGroup, eventSender);
            case 14:
                return (EventViewHolder) new TipAmountViewHolder(viewGroup, eventSender);
            case 15:
                return (EventViewHolder) new TipPercentViewHolder(viewGroup, eventSender);
            case 16:
                return createCardsHolder(viewGroup);
            // There is no case 17, so 17, 0, negative values and anything above 18 reach the
            // default branch.
            case 18:
                return new UpsellListViewHolder(viewGroup, eventSender);
            default:
                // An unknown view type fails as soon as its row is created, and the number appears
                // in the message; viewType 17, for example, gives: Invalid item view type "17".
                throw new IllegalArgumentException(
                        "Invalid item view type \"" + viewType + "\""); //NON-NLS
        }
    }
}
