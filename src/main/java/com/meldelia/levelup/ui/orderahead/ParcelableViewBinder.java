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
 * A {@link SettableListAdapter} whose rows are inflated from {@link #getLayoutId()} and filled by
 * {@link #bindView(View, Parcelable)}.
 *
 * @param <T> the type of the items.
 */
public abstract class ParcelableViewBinder<T extends Parcelable> extends BaseAdapter
        implements SettableListAdapter<T> {

    private final List<T> items = new ArrayList<>();

    @Override
    public void setItems(final List<T> newItems) {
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
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = (null != convertView) ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        bindView(view, getItem(position));
        return view;
    }

    /**
     * @return the layout of a row.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Shows {@code item} in the row {@code view}.
     *
     * @param view the row.
     * @param item the item of the row.
     */
    protected abstract void bindView(View view, Parcelable item);
}
