package com.meldelia.levelup.ui.arch.view;

/**
 * Draws a screen's view states and one-off view events.
 *
 * @param <S> the type of the view state.
 * @param <E> the type of the view event.
 */
public interface Renderer<S, E> {

    /**
     * @param state the state to show.
     */
    void renderState(S state);

    /**
     * @param event the event to show.
     */
    void renderEvent(E event);
}
