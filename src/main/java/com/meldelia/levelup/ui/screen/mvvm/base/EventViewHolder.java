package com.meldelia.levelup.ui.screen.mvvm.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * takes type parameters for models and events from the view, inflates a view and sends events.
 */
public abstract class EventViewHolder<I, E>
        extends RecyclerView.ViewHolder {

    /**
     * Receives the events sent by this view holder.
     */
    public final kotlin.jvm.functions.Function1<E, Unit> eventSender;

    public EventViewHolder(ViewGroup viewGroup,
                           int layoutId,
                           kotlin.jvm.functions.Function1<? super E, Unit> eventSender) {
        // super must come first, so getContext runs before the h.b calls below. Inflating with
        // attachToRoot false leaves attaching the view to RecyclerView.
        super(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        Intrinsics.checkParameterIsNotNull(eventSender, "eventSender");
        this.eventSender = (kotlin.jvm.functions.Function1<E, Unit>) eventSender;
    }

    /**
     * Binds the given item to this view holder's view.
     */
    public abstract void bind(I model);

    /**
     * sends an event through the event sender.
     */
    public final void sendEvent(E event) {
        eventSender.invoke(event);
    }
}
