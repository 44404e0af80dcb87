/*
 * Base for a single-choice dialog listing the state labels from resources. setInitialStateLabel
 * stores the label shown now. onCreateDialog checks that label in the list, and on a tap passes
 * the tapped label to setStateLabelAndRegionTextView and closes.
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
 * A dialog to pick a state of an address from {@code R.array.levelup_state_labels}; the picked
 * label goes to {@link #setStateLabelAndRegionTextView}.
 */
public abstract class AbstractStatePickerDialogFragment extends DialogFragment {

    private static final String STATE_ARG =
            BundleKeys.argumentKey(AbstractStatePickerDialogFragment.class, "state");

    /**
     * @param arguments the arguments to fill.
     * @param stateLabel the label shown now, which the list opens on, or {@code null}.
     */
    public final void setInitialStateLabel(@NonNull final Bundle arguments,
            @Nullable final String stateLabel) {
        // A null label is stored as well, which leaves the list with no row checked.
        arguments.putString(STATE_ARG, stateLabel);
        setArguments(arguments);
    }

    /**
     * @param stateLabel the picked label.
     */
    public abstract void setStateLabelAndRegionTextView(@NonNull String stateLabel);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final String[] labels = getResources().getStringArray(R.array.levelup_state_labels);
        final Bundle arguments = getArguments();
        // Without arguments the dialog still opens, only with nothing checked.
        final String stateLabel = null == arguments ? null : arguments.getString(STATE_ARG);

        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, Arrays.asList(labels).indexOf(stateLabel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // which is a position in labels, so the value passed on is always
                                // one of the resource labels.
                                setStateLabelAndRegionTextView(labels[which]);
                                dialog.dismiss();
                            }
                        })
                .create();
    }
}
