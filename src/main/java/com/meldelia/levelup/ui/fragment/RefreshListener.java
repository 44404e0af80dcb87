package com.meldelia.levelup.ui.fragment;

/**
 * Listener for refresh callbacks from LevelUp Fragments.
 */
public interface RefreshListener {

    /**
     * Called to refresh.
     */
    void onRefresh();
}
