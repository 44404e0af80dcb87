package com.meldelia.levelup.ui.screen.mvvm.base;

import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * Creates view holder instances.
 *
 * @param <E> the view events.
 */
public abstract class ViewHolderFactory<I, E> {
    /**
     * Receives the events sent by the created view holders.
     */
    protected final kotlin.jvm.functions.Function1<E, Unit> eventSender;

    public abstract EventViewHolder<I, E> createViewHolder(ViewGroup viewGroup, int viewType);


    public ViewHolderFactory(kotlin.jvm.functions.Function1<? super E, Unit> eventSender) {
        super();
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
        // The cast accepts a sender of any supertype of E. Through this field it is only ever
        // given E values.
        this.eventSender = (kotlin.jvm.functions.Function1<E, Unit>) eventSender;
    }
}
