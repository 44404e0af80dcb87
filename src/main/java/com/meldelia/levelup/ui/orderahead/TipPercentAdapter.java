/*
 * Fills a spinner with the integers of levelup_tip_percentages, read once in the constructor, and
 * shows each one through the levelup_tip_entry_format string. Both the closed spinner and its
 * drop-down rows are rewritten by format.
 */
package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldelia.levelup.ui.R;

/**
 * Spinner adapter of the tip percentages in {@code levelup_tip_percentages}, shown as percents.
 */
public final class TipPercentAdapter extends ArrayAdapter<Integer> {

    /**
     * @param context the context for the layout and the resources.
     */
    public TipPercentAdapter(@NonNull final Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (final int percent : context.getResources().getIntArray(R.array.levelup_tip_percentages)) {
            add(percent);
        }
    }

    @NonNull
    @Override
    public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
        // The base class builds or recycles the row and sets its default text, which format then
        // replaces.
        return format((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(final int position, final View convertView,
            @NonNull final ViewGroup parent) {
        return format((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView format(final TextView view, final int position) {
        // The Integer at this position fills the string's format argument, so each row shows its
        // percentage as that string lays it out.
        view.setText(getContext().getString(R.string.levelup_tip_entry_format, getItem(position)));
        return view;
    }
}
