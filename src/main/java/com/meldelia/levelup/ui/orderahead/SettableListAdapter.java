package com.meldelia.levelup.ui.orderahead;

import android.os.Parcelable;
import android.widget.ListAdapter;

import java.util.List;

/**
 * A ListAdapter whose contents are replaced through setItems. Items must be Parcelable.
 */
public interface SettableListAdapter<T extends Parcelable> extends ListAdapter {

    /**
     * Sets the {@link List} of items.
     *
     * @param items the items to set
     */
    public void setItems(List<T> items);
}
