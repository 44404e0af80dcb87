package com.meldelia.levelup.ui.fragment;

/**
 * Listener for callbacks from LevelUp Fragments.
 */
public interface FragmentListener extends LoadingStateListener {
}
