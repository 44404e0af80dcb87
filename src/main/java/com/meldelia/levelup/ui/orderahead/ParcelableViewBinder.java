/*
 * Backs a list view with its own list of Parcelable items and a single row layout that subclasses
 * name. setItems replaces that list and notifies the view. getView inflates the layout only when
 * no recycled row is offered, then hands the row and the item at that position to bindView.
 */
package com.meldelia.levelup.ui.orderahead;

import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over {@link Parcelable} items that inflates one layout for every row and lets
 * subclasses bind an item into it.
 *
 * @param <T> the type of the items.
 */
public abstract class ParcelableViewBinder<T extends Parcelable> extends BaseAdapter
        implements SettableListAdapter<T> {

    private final List<T> items = new ArrayList<>();

    /**
     * @return the layout each row inflates.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Binds an item into a row.
     *
     * @param view the row.
     * @param item the item.
     */
    protected abstract void bindView(View view, T item);

    @Override
    public void setItems(final List<T> newItems) {
        // Clearing before copying makes every call a full replace, and a null list leaves the
        // adapter empty instead of failing.
        items.clear();

        if (null != newItems) {
            items.addAll(newItems);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are just positions, so an item's id changes when setItems reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        // Every row uses the same layout, so any recycled row can be rebound as it is.
        if (null == view) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }

        bindView(view, getItem(position));

        return view;
    }
}
