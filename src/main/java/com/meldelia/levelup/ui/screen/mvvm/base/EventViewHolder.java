package com.meldelia.levelup.ui.screen.mvvm.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import c.d.b.h;
import c.n;

/**
 * takes type parameters for models and events from the view, inflates a view and sends events.
 */
public abstract class EventViewHolder<I, E>
        extends RecyclerView.ViewHolder {

    /**
     * Receives the events sent by this view holder.
     */
    public final c.d.a.b_2<E, n> eventSender;

    public EventViewHolder(ViewGroup viewGroup,
                           int layoutId,
                           c.d.a.b_2<? super E, n> eventSender) {
        // super must come first, so getContext runs before the h.b calls below. Inflating with
        // attachToRoot false leaves attaching the view to RecyclerView.
        super(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
        h.b(viewGroup, "viewGroup");
        h.b(eventSender, "eventSender");
        this.eventSender = (c.d.a.b_2<E, n>) eventSender;
    }

    /**
     * Binds the given item to this view holder's view.
     */
    public abstract void bind(I model);

    /**
     * sends an event through the event sender.
     */
    public final void sendEvent(E event) {
        eventSender.a(event);
    }
}
