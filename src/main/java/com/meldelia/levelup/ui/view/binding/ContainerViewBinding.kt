package com.meldelia.levelup.ui.view.binding

/**
 * Binds a screen's views: renders each view state [S] and dispatches the screen's events [E].
 */
interface ContainerViewBinding<S, E> {

    /** Shows [model] in the views. */
    fun render(model: S)

    /** Sends [event] on to whatever handles the screen's events. */
    fun dispatch(event: E)
}
