/*
 * Declares one method that maps a developer menu state to the view state shown for it.
 */
package com.meldelia.levelup.common.reducer;

/**
 * Turns a developer menu state into the view state the screen renders.
 *
 * @param <S> the state.
 * @param <V> the view state.
 */
public interface DeveloperMenuReducerState<S, V> {

    V reduce(S state);
}
