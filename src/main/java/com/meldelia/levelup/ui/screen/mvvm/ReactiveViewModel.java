package com.meldelia.levelup.ui.screen.mvvm;

import android.arch.lifecycle.ViewModel;

/**
 * This viewModel receives the events of its view through a subject.
 */
public abstract class ReactiveViewModel<E> extends ViewModel {
    /**
     * Subject carrying the events sent by the view.
     */
    protected final rx.subjects.PublishSubject<E> events = rx.subjects.PublishSubject.create();

    /**
     * Sends an event from the view to this view model.
     */
    public final void sendEvent(E event) {
        // Final, so every event from the view reaches the events subject without subclass
        // interception.
        events.onNext(event);
    }
}
