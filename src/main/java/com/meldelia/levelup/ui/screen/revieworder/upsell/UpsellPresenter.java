/*
 * Adapter for the nested upsell RecyclerView. It combines an UpsellAdapter, which builds the item
 * view holders, with the shared schedulers from SchedulersProvider, and passes on the event sender
 * those holders use for selection events.
 */
package com.meldelia.levelup.ui.screen.revieworder.upsell;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.meldelia.levelup.rx.SchedulersProvider;
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

public final class UpsellPresenter extends ItemAdapter<ReviewOrderItem, ReviewOrderEvent> {
    public UpsellPresenter(Function1<? super ReviewOrderEvent, Unit> eventSender) {
        super(new UpsellAdapter(eventSender), SchedulersProvider.getSchedulers());
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
    }
}
