/*
 * Shows the tip choices from TipValues in a Spinner, formats each amount through string resources,
 * and preselects the entry equal to zero. AmountAdapter maps spinner positions one-to-one onto the
 * int array. It uses a compact title for the closed spinner and a longer entry, with a minimum row
 * height, for the drop-down. The fragment registers itself as the selection listener, and because
 * the class is abstract, subclasses supply the item callbacks.
 */
package com.meldelia.levelup.ui.fragment.tip;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.util.tip.TipValues;

import java.util.Arrays;

/**
 * Tip selector Fragment which displays a {@link Spinner} allowing users to choose their tip
 * amount.
 */
public abstract class AbstractSpinnerTipSelectorFragment extends
        AbstractGenericTipSelectorFragment implements
        AdapterView.OnItemSelectedListener {

    /**
     * Adapter for tip amounts.
     */
    static final class AmountAdapter extends BaseAdapter implements SpinnerAdapter {
        /**
         * The tip amounts to display.
         */
        private final int[] amounts;

        /**
         * @param amounts the amounts to display.
         */
        public AmountAdapter(final int[] amounts) {
            // The array is stored as given, and positions index straight into it.
            this.amounts = amounts;
        }

        @Override
        public final int getCount() {
            return this.amounts.length;
        }

        @NonNull
        @Override
        public final Object getItem(final int position) {
            // The int is boxed to an Integer.
            return this.amounts[position];
        }

        @Override
        public final long getItemId(final int position) {
            // The position doubles as the id, since the amounts carry no ids of their own.
            return position;
        }

        @NonNull
        @Override
        public final View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
            final View view;
            // A recycled row is reused when offered; only otherwise is a fresh one inflated from
            // the platform item layout.
            if (null == convertView) {
                view = View.inflate(parent.getContext(), android.R.layout.simple_spinner_item, null);
            } else {
                view = convertView;
            }

            final TextView text = (TextView) view.findViewById(android.R.id.text1);
            final Resources resources = view.getResources();

            // The closed spinner uses the title format while drop-down rows use the entry format,
            // so the two can word the same amount differently.
            final String title = resources.getString(
                    R2.string.levelup_tip_title_format, this.amounts[position]);

            text.setText(title);

            return view;
        }

        @NonNull
        @Override
        public View getDropDownView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
            // Inflate a new drop-down view if none can be reused.
            final View view;
            if (null == convertView) {
                view = View
                        .inflate(parent.getContext(), android.R.layout.simple_spinner_dropdown_item,
                                null);
                // The minimum height is set only on fresh inflation; recycled rows already carry
                // it.
                view.setMinimumHeight((int) parent.getResources().getDimension(R2.dimen.levelup_spinner_item_min_height));
            } else {
                view = convertView;
            }

            // Get data to title the view.
            final Resources resources = view.getResources();

            final String entry = resources.getString(
                    R2.string.levelup_tip_entry_format, this.amounts[position]);

            final TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText(entry);

            return view;
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.levelup_fragment_tip_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Spinner spinner = (Spinner) view.findViewById(R2.id.levelup_spinner);

        int[] spinnerAmounts = TipValues.getTipValues(requireContext());
        spinner.setAdapter(new AmountAdapter(spinnerAmounts));
        // binarySearch assumes the values are sorted ascending and returns the index of the 0
        // entry, for example index 0 for values {0, 10, 15, 20}.
        int defaultTipIndex = Arrays.binarySearch(
                TipValues.getTipValues(requireContext()), 0);
        spinner.setSelection(defaultTipIndex);

        // The listener is attached after the default selection is set.
        spinner.setOnItemSelectedListener(this);
    }

}
