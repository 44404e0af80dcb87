/*
 * Holds one activity's saved Bundle in a static field so the next activity instance can take it
 * after a configuration change. ensureAdded puts a retained, viewless fragment in the manager
 * under one tag. setSavedState stores the state. takeSavedState hands it out once and clears it,
 * and release drops it. The field is static, so every instance and manager shares the same state.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A headless fragment kept across configuration changes that holds an activity's saved state
 * until the next instance of the activity takes it.
 */
public final class RetainedStateFragment extends Fragment {

    /**
     * The class name is the tag, so findFragmentByTag finds at most this one fragment per manager.
     */
    private static final String TAG = RetainedStateFragment.class.getName();

    /**
     * The state saved and not taken yet, or {@code null}.
     */
    @Nullable
    public static Bundle savedState;

    /**
     * Adds the fragment to the manager unless it is there already.
     *
     * @param manager the activity's fragment manager.
     * @return the fragment.
     */
    @NonNull
    public static RetainedStateFragment ensureAdded(@NonNull final FragmentManager manager) {
        // A second call finds the fragment added before and returns it instead of adding another.
        RetainedStateFragment fragment = (RetainedStateFragment) manager.findFragmentByTag(TAG);

        if (null == fragment) {
            fragment = new RetainedStateFragment();
            // Retaining the instance keeps this fragment alive across configuration changes rather
            // than creating a new one.
            fragment.setRetainInstance(true);
            // The state may already be saved when this runs from onSaveInstanceState.
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }

        return fragment;
    }

    /**
     * @return the saved state, which is then no longer held, or {@code null}.
     */
    @Nullable
    public static Bundle takeSavedState() {
        // Reading and then clearing hands the state out once; a second call returns null until
        // setSavedState runs again.
        final Bundle state = savedState;
        savedState = null;

        return state;
    }

    /**
     * @param state the state to hold.
     */
    public static void setSavedState(@Nullable final Bundle state) {
        savedState = state;
    }

    /**
     * Drops the held state.
     */
    public void release() {
        savedState = null;
    }
}
