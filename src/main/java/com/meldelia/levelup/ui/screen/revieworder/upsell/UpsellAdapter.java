/*
 * Creates the view holders for the nested upsell RecyclerView. Only the upsell item view type is
 * accepted. Each holder it makes gets this factory's event sender, so clicks inside items reach
 * the same sink the presenter was built with.
 */
package com.meldelia.levelup.ui.screen.revieworder.upsell;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.meldelia.levelup.ui.screen.mvvm.base.EventViewHolder;
import com.meldelia.levelup.ui.screen.mvvm.base.ViewHolderFactory;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

public final class UpsellAdapter extends ViewHolderFactory<ReviewOrderItem, ReviewOrderEvent> {
    public UpsellAdapter(Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(eventSender);
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }

    @Override
    public final EventViewHolder<ReviewOrderItem, ReviewOrderEvent> createViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // 17 is the upsell item view type
        if (i != 17) {
            // Any other view type fails with an Error rather than a recoverable exception, so an
            // item type this list cannot show stops the app at once.
            throw new Error("Could not create view holder for unknown item type " + i);
        }
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        return new UpsellItemViewHolder(viewGroup, this.eventSender);
    }
}
