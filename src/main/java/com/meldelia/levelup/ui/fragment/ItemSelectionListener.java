package com.meldelia.levelup.ui.fragment;

/**
 * A listener for item selection.
 */
public interface ItemSelectionListener {

    /**
     * Called with the position of the selected object.
     *
     * @param position the position that was selected.
     */
    void onItemSelected(int position);
}
