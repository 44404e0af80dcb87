/*
 * Decides, from the arguments of a list's scroll callback, whether the end of the list is showing,
 * and if so calls OnLoadMoreListener.onLoadMore. dispatchScroll leads to onScroll. No state is
 * kept, so the listener is called on every scroll callback while the end is visible.
 */
package com.meldelia.levelup.ui.util;

import android.support.annotation.NonNull;

/**
 * Tells a paged list when it has been scrolled to its end, so that it can load the next page.
 */
public final class LoadMoreScrollHelper {

    private LoadMoreScrollHelper() {
        throw new UnsupportedOperationException();
    }

    /**
     * Calls the listener when the last item of the list is visible. Pass it the arguments of
     * {@code AbsListView.OnScrollListener.onScroll}.
     *
     * @param firstVisibleItem the position of the first visible item.
     * @param visibleItemCount the number of visible items.
     * @param totalItemCount   the number of items in the list.
     * @param listener         the listener to call.
     */
    public static void onScroll(final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount, @NonNull final OnLoadMoreListener listener) {
        // Example: first visible 10, visible count 5, total 15 gives 15 >= 15, so the listener
        // fires. An empty list (0 + 0 >= 0) fires too. The listener must cope with being called
        // again before its page arrives.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            listener.onLoadMore();
        }
    }

    /**
     * Same as {@link #onScroll(int, int, int, OnLoadMoreListener)}.
     */
    public static void dispatchScroll(final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount, @NonNull final OnLoadMoreListener listener) {
        onScroll(firstVisibleItem, visibleItemCount, totalItemCount, listener);
    }

    /**
     * Called when the list has been scrolled to its end.
     */
    public interface OnLoadMoreListener {

        /**
         * The last item of the list is visible.
         */
        void onLoadMore();
    }
}
