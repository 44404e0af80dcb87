/*
 * Wraps a ListAdapter for a spinner and inserts a prompt row before its items, so position 0 is
 * the prompt and position n is wrapped item n - 1. The count, item and id methods apply that
 * one-position shift. getView uses a single layout that holds a title view for the prompt and a
 * text1 view for item content, showing exactly one of them per row.
 */
package com.meldelia.levelup.ui.orderahead;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * A {@link android.widget.SpinnerAdapter} that shows a prompt as the first value.
 */
public final class SpinnerPromptAdapter extends BaseAdapter implements WrapperListAdapter {
    /**
     * Inflated for both the prompt row and the item rows; it must contain android.R.id.title and
     * android.R.id.text1.
     */
    private final int layoutResId;
    @NonNull
    private final ListAdapter wrapped;
    @Nullable
    private final CharSequence prompt;

    /**
     * @param adapter        the wrapped adapter
     * @param prompt         the prompt
     * @param layoutResId    id of the layout for both spinner and view
     */
    public SpinnerPromptAdapter(@NonNull final ListAdapter adapter,
                                @LayoutRes final int layoutResId,
                                @Nullable final CharSequence prompt) {
        // Rejected because getView passes one shared layout to the wrapped adapter as its
        // convertView, which fits only a single view type.
        if (adapter.getViewTypeCount() > 1) {
            throw new IllegalArgumentException("Spinner only supports a single view type.");
        }
        wrapped = adapter;
        this.prompt = prompt;
        this.layoutResId = layoutResId;
    }

    @Override
    @NonNull
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public int getCount() {
        // Example: a wrapped adapter with 3 items gives 4 rows; an empty one still gives 1, the
        // prompt.
        return wrapped.getCount() + 1;
    }

    @Nullable
    @Override
    public Object getItem(final int position) {
        // The prompt row has no item, so callers get null at position 0; position 3 maps to
        // wrapped item 2.
        if (0 == position) {
            return null;
        } else {
            return wrapped.getItem(position - 1);
        }
    }

    @Override
    public long getItemId(final int position) {
        if (0 == position) {
            // The prompt row reports Long.MIN_VALUE as its id; other ids come from the wrapped
            // adapter at the shifted position.
            return Long.MIN_VALUE;
        } else {
            return wrapped.getItemId(position - 1);
        }
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public View getView(final int position, @Nullable final View convertView,
                        @Nullable final ViewGroup parent) {
        @NonNull final View view;
        if (null == convertView) {
            view = View.inflate(parent.getContext(), layoutResId, null);
        } else {
            view = convertView;
        }

        final TextView title = (TextView) ViewFinder.getRequiredView(view, android.R.id.title);
        if (0 == position) {
            title.setText(prompt);
            title.setVisibility(View.VISIBLE);
        } else {
            // The returned view is ignored, so the wrapped adapter must fill the view passed in
            // rather than inflate a new one.
            wrapped.getView(position - 1, view, parent);
            title.setVisibility(View.GONE);
        }

        // text1 is hidden exactly when the title is shown, so a recycled row that switches between
        // prompt and item resets both views.
        ViewFinder.getRequiredView(view, android.R.id.text1)
                .setVisibility(title.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        return view;
    }
}
