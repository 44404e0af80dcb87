/*
 * Gives content fragments one switch that shows or hides their root view while content loads.
 */
package com.meldelia.levelup.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The base of fragments that load their content: the content is hidden until it is loaded.
 */
public abstract class AbstractContentFragment extends Fragment {

    /**
     * @param shown whether the content is shown; when not, it is loading.
     */
    public void setContentShown(final boolean shown) {
        final View view = getView();

        // getView is null before the view is created and after it is destroyed, and then the call
        // does nothing.
        if (null != view) {
            // INVISIBLE rather than GONE keeps the view's space in the layout while it is hidden.
            view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
