/*
 * Builds a flat row list from the wrapped adapter, asking the listener at each item whether a
 * header goes before it. It serves header rows itself and passes item rows through to the wrapped
 * adapter. The row list is rebuilt whenever the wrapped adapter reports a change, before this
 * adapter notifies its own observers. Headers get their own view type, one past the wrapped
 * adapter's types, so recycled header views are never handed to the wrapped adapter.
 */
package com.meldelia.levelup.ui.orderahead;

import android.database.DataSetObserver;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that wraps another and shows a header row wherever its {@link ChangeListener}
 * posts one. Header rows inflate {@link #getLayoutId()} and are bound by {@link #bindView}.
 */
public abstract class HeaderAdapter extends BaseAdapter {

    private final ListAdapter mWrapped;
    /**
     * The listener is kept as a raw type, so any key and adapter type pass through unchecked.
     */
    private final ChangeListener mListener;

    /**
     * Each row: a {@link Header} or the Integer position of a wrapped item.
     */
    private final List<Object> mRows = new ArrayList<>();

    /**
     * A header row.
     */
    private static final class Header {
        final Object key;

        Header(final Object key) {
            this.key = key;
        }
    }

    /**
     * @param wrapped  the adapter of the items.
     * @param listener decides where the headers go.
     */
    public HeaderAdapter(final ListAdapter wrapped, final ChangeListener listener) {
        mWrapped = wrapped;
        mListener = listener;
        mWrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Rows are rebuilt before notifying so that the list view reads the new count and
                // positions.
                updateRows();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                updateRows();
                notifyDataSetInvalidated();
            }
        });
        // The first build happens here, so the adapter has rows before any change is reported.
        updateRows();
    }

    /**
     * @return the layout a header row inflates.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Binds a header into its row.
     *
     * @param view     the row.
     * @param key      the key the header was posted with.
     * @param position the position of the row.
     */
    protected abstract void bindView(View view, Object key, int position);

    @SuppressWarnings("unchecked")
    private void updateRows() {
        mRows.clear();
        final Updater updater = new Updater() {
            @Override
            public void update(final Object key, final int position) {
                // Each header is appended at the current end of mRows, right before the row of the
                // item being visited; the position argument does not change where it lands.
                mRows.add(new Header(key));
            }
        };
        Object oldItem = null;

        for (int i = 0; i < mWrapped.getCount(); i++) {
            final Object item = mWrapped.getItem(i);
            mListener.onDistanceChanged(updater, item, oldItem, i);
            // Item rows store the wrapped position. For example, items a, b and c with a header
            // posted at b give the rows [0, Header, 1, 2].
            mRows.add(i);
            oldItem = item;
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(final int position) {
        final Object row = mRows.get(position);

        if (row instanceof Header) {
            return ((Header) row).key;
        }

        return mWrapped.getItem((Integer) row);
    }

    @Override
    public long getItemId(final int position) {
        final Object row = mRows.get(position);

        if (row instanceof Header) {
            // Headers have no wrapped id, so they report -1.
            return -1;
        }

        return mWrapped.getItemId((Integer) row);
    }

    @Override
    public int getViewTypeCount() {
        return mWrapped.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        final Object row = mRows.get(position);

        if (row instanceof Header) {
            // Wrapped view types run from 0 to n-1, so n is free for headers; with 2 wrapped
            // types, headers use type 2.
            return mWrapped.getViewTypeCount();
        }

        return mWrapped.getItemViewType((Integer) row);
    }

    @Override
    public boolean isEnabled(final int position) {
        final Object row = mRows.get(position);
        // Header rows are never enabled, so they cannot be clicked or selected.
        return !(row instanceof Header) && mWrapped.isEnabled((Integer) row);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Object row = mRows.get(position);

        if (row instanceof Header) {
            View view = convertView;

            if (null == view) {
                view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent,
                        false);
            }

            // position is the row position in this adapter, headers included, not a wrapped
            // position.
            bindView(view, ((Header) row).key, position);
            return view;
        }

        return mWrapped.getView((Integer) row, convertView, parent);
    }
}
