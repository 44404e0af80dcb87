/*
 * Base for a date-of-birth dialog built on the platform date picker. initArguments stores an
 * optional starting date as epoch milliseconds. onCreateDialog opens the picker on that date or on
 * today. onDateSet turns the chosen day into a Date at local midnight for the subclass's
 * onDateOfBirthPicked.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.meldelia.levelup.core.util.BundleKeys;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date of birth; the picked date goes to {@link #onDateOfBirthPicked}.
 */
public abstract class AbstractDateOfBirthPickerDialogFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private static final String DATE_ARG =
            BundleKeys.argumentKey(AbstractDateOfBirthPickerDialogFragment.class, "date");

    /**
     * @param arguments the arguments to fill.
     * @param date the date the picker opens on, or {@code null} for today.
     */
    public final void initArguments(@NonNull final Bundle arguments, @Nullable final Date date) {
        // A null date stores no key, which onCreateDialog reads as "start on today".
        if (null != date) {
            arguments.putLong(DATE_ARG, date.getTime());
        }
        setArguments(arguments);
    }

    /**
     * @param birthDate the picked date of birth.
     */
    public abstract void onDateOfBirthPicked(@NonNull Date birthDate);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        final Bundle arguments = getArguments();
        if (null != arguments && arguments.containsKey(DATE_ARG)) {
            calendar.setTimeInMillis(arguments.getLong(DATE_ARG));
        }

        // Calendar months are zero-based, as DatePickerDialog expects, so they pass through
        // without conversion.
        return new DatePickerDialog(requireContext(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month,
            final int dayOfMonth) {
        final Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time of day. Picking year 1990, month 4, day 15 yields 15 May
        // 1990 at 00:00:00.000 in the default time zone.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        onDateOfBirthPicked(calendar.getTime());
    }
}
