package com.meldelia.levelup.ui.orderahead;

import android.widget.ListAdapter;

/**
 * Told of each item of a {@link HeaderAdapter}'s wrapped adapter together with the item before it,
 * so it can post a header at that position through the {@link Updater}.
 *
 * @param <K> the type of the header keys.
 * @param <A> the type of the wrapped adapter.
 */
public interface ChangeListener<K, A extends ListAdapter> {

    /**
     * @param updater  posts a header before the item.
     * @param newItem  the item at {@code position}.
     * @param oldItem  the item before it, or null for the first item.
     * @param position the position of the item in the wrapped adapter.
     */
    void onDistanceChanged(Updater<K, A> updater, Object newItem, Object oldItem, int position);
}
