/*
 * Base for a single-choice dialog listing the gender labels from resources. initArguments stores
 * the label shown now. onCreateDialog checks that label in the list, and on a tap passes the
 * tapped label to onGenderPicked and closes.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;

import java.util.Arrays;

/**
 * A dialog to pick a gender from {@code R.array.levelup_gender_labels}; the picked label goes to
 * {@link #onGenderPicked}.
 */
public abstract class AbstractGenderPickerDialogFragment extends DialogFragment {

    private static final String GENDER_ARG =
            BundleKeys.argumentKey(AbstractGenderPickerDialogFragment.class, "gender");

    /**
     * @param arguments the arguments to fill.
     * @param gender the label shown now, which the list opens on, or {@code null}.
     */
    public final void initArguments(@NonNull final Bundle arguments,
            @Nullable final String gender) {
        arguments.putString(GENDER_ARG, gender);
        setArguments(arguments);
    }

    /**
     * @param gender the picked label.
     */
    public abstract void onGenderPicked(@NonNull String gender);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final String[] labels = getResources().getStringArray(R.array.levelup_gender_labels);
        final Bundle arguments = getArguments();
        // Missing arguments are treated like a missing label, so the list opens with nothing
        // checked.
        final String gender = null == arguments ? null : arguments.getString(GENDER_ARG);

        // indexOf compares with equals, so the stored label must match a resource label exactly; a
        // null or unknown label gives -1, which checks no row.
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, Arrays.asList(labels).indexOf(gender),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // The label text itself is handed on, not its position in the
                                // array.
                                onGenderPicked(labels[which]);
                                dialog.dismiss();
                            }
                        })
                .create();
    }
}
