package com.meldelia.levelup.ui.fragment;

/**
 * Deprecated listener for callbacks from LevelUp Fragments.
 */
@Deprecated
public interface DeprecatedFragmentListener extends LoadingStateListener {
}
