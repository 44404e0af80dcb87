package com.meldelia.levelup.ui.orderahead;

import android.widget.ListAdapter;

/**
 * Posts a header into a {@link HeaderAdapter}.
 *
 * @param <K> the type of the header keys.
 * @param <A> the type of the wrapped adapter.
 */
public interface Updater<K, A extends ListAdapter> {

    /**
     * Posts a header before an item.
     *
     * @param key      the header's key, handed to {@link HeaderAdapter#bindView}.
     * @param position the position of the item in the wrapped adapter.
     */
    void update(K key, int position);
}
