package com.meldelia.levelup.ui.orderahead;

import android.support.annotation.NonNull;

/**
 * A generic click listener.
 *
 * @param <T> the type of object to handle clicking for.
 */
public interface ClickHandler<T> {

    /**
     * Called when an item is clicked.
     *
     * @param t the item that was clicked.
     */
    void onClick(@NonNull T t);
}
