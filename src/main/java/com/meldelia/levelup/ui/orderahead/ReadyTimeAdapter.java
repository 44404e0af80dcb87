/*
 * Shows Date values, which callers add, in a spinner as times of day in the device's time format.
 * getView and getDropDownView let ArrayAdapter build or recycle the row, and format then
 * overwrites the row's text. Position 0 is treated as the soonest time.
 */
package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Date;

/**
 * Spinner adapter of order ready times, shown as times of day. The first position is the soonest
 * time the order can be ready.
 */
public final class ReadyTimeAdapter extends ArrayAdapter<Date> {

    /**
     * @param context the context for the layout and the time format.
     */
    public ReadyTimeAdapter(@NonNull final Context context) {
        // simple_spinner_item is a bare TextView, which is why getView and getDropDownView can
        // cast the rows.
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * @param position a position in the adapter.
     * @return true if the position is the soonest ready time.
     */
    public static boolean isSoonestTimePosition(final int position) {
        return 0 == position;
    }

    @NonNull
    @Override
    public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
        return format((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(final int position, final View convertView,
            @NonNull final ViewGroup parent) {
        return format((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView format(final TextView view, final int position) {
        // getTimeFormat follows the device's 12- or 24-hour setting, so the same Date can read
        // differently on two devices.
        view.setText(DateFormat.getTimeFormat(getContext()).format(getItem(position)));
        return view;
    }
}
