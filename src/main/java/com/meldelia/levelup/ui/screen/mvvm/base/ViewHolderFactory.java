package com.meldelia.levelup.ui.screen.mvvm.base;

import android.view.ViewGroup;

import c.d.b.h;
import c.n;

/**
 * Creates view holder instances.
 *
 * @param <E> the view events.
 */
public abstract class ViewHolderFactory<I, E> {
    /**
     * Receives the events sent by the created view holders.
     */
    protected final c.d.a.b_2<E, n> eventSender;

    public abstract EventViewHolder<I, E> createViewHolder(ViewGroup viewGroup, int viewType);


    public ViewHolderFactory(c.d.a.b_2<? super E, n> eventSender) {
        super();
        h.b(eventSender, "eventSender");
        // The cast accepts a sender of any supertype of E. Through this field it is only ever
        // given E values.
        this.eventSender = (c.d.a.b_2<E, n>) eventSender;
    }
}
