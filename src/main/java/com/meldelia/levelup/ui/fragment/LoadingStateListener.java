package com.meldelia.levelup.ui.fragment;

/**
 * Listener for callbacks from LevelUp Fragments about their loading state.
 */
public interface LoadingStateListener extends RefreshListener {

    /**
     * This callback is fired when the Fragment's loading state changes.
     *
     * @param newState true if now loading, false otherwise.
     */
    void onLoadingChanged(boolean newState);
}
