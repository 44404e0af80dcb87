/*
 * Shows an indeterminate progress spinner, with an optional message, while a request runs.
 * newInstance stores the message resource and makes the dialog non-cancelable. It then goes away
 * only through dismiss, which finds it by the class-name tag the caller must have shown it with.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meldelia.levelup.core.util.BundleKeys;

/**
 * A dialog with a spinner and a message, shown while a request runs. Callers tag it with this
 * class's name.
 */
public final class ProgressDialogFragment extends DialogFragment {

    private static final String MESSAGE_ARG = BundleKeys.argumentKey(ProgressDialogFragment.class,
            "message");

    /**
     * @param messageId the string resource of the message, or null for none.
     * @return a new {@link ProgressDialogFragment}.
     */
    public static ProgressDialogFragment newInstance(@Nullable @StringRes final Integer messageId) {
        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        final Bundle args = new Bundle();
        // A null id stores no key, and onCreateDialog then sets no message.
        if (null != messageId) {
            args.putInt(MESSAGE_ARG, messageId);
        }
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    /**
     * Dismiss the dialog tagged with this class's name, if there is one.
     *
     * @param fragmentManager the manager the dialog was shown through.
     */
    public static void dismiss(final FragmentManager fragmentManager) {
        final Fragment fragment =
                fragmentManager.findFragmentByTag(ProgressDialogFragment.class.getName());

        // instanceof also covers a missing fragment, since null is never an instance.
        // dismissAllowingStateLoss lets this run even after the activity has saved its state.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // getArguments() is never null here when the fragment came from newInstance, which always
        // sets a Bundle.
        if (getArguments().containsKey(MESSAGE_ARG)) {
            dialog.setMessage(getString(getArguments().getInt(MESSAGE_ARG)));
        }
        return dialog;
    }
}
