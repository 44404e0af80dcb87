package com.meldelia.levelup.ui.loader.callback;

/**
 * Interface that provides access to a requireActivity() method.
 */
public interface ActivityProvider {
    /**
     * @return the activity.
     */
    android.support.v4.app.FragmentActivity requireActivity();
}
