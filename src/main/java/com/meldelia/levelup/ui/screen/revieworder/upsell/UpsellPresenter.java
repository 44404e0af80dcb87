package com.meldelia.levelup.ui.screen.revieworder.upsell;

import c.d.a.b_2;
import c.d.b.h;
import c.n;

import com.meldelia.levelup.scheduler.SchedulersProviderImpl;
import com.meldelia.levelup.ui.screen.mvvm.base.ItemAdapter;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderEvent;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderItem;

/**
 * Adapter for the horizontal upsell list. Its view holders come from UpsellAdapter, and every
 * event goes to eventSender.
 */
public final class UpsellPresenter extends ItemAdapter<ReviewOrderItem, ReviewOrderEvent> {
    public UpsellPresenter(b_2<? super ReviewOrderEvent, n> eventSender) {
        super(new UpsellAdapter(eventSender), SchedulersProviderImpl.getSchedulers());
        h.b(eventSender, "eventSender");
    }
}
