/*
 * Shows a plain alert with an optional title, a message and an OK button that only closes it.
 * putArguments stores the title and message in the arguments and sets whether the dialog can be
 * cancelled. onCreateDialog reads them back each time the dialog is built, so the text is kept
 * when the fragment is recreated.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;

/**
 * A dialog with a title, a message and an OK button.
 */
public final class BasicDialogFragment extends DialogFragment {

    private static final String TITLE_ARG = BundleKeys.argumentKey(BasicDialogFragment.class,
            "title");

    private static final String MESSAGE_ARG = BundleKeys.argumentKey(BasicDialogFragment.class,
            "message");

    /**
     * @param title the title, or an empty one for none.
     * @param message the message.
     * @return a cancelable dialog fragment.
     */
    @NonNull
    public static BasicDialogFragment newInstance(@Nullable final CharSequence title,
            @Nullable final CharSequence message) {
        final BasicDialogFragment fragment = new BasicDialogFragment();
        // newInstance always makes the dialog cancelable; call putArguments directly to get one
        // that is not.
        fragment.putArguments(new Bundle(), title, message, true);
        return fragment;
    }

    /**
     * @param args the bundle to fill and set as this fragment's arguments.
     * @param title the title, or an empty one for none.
     * @param message the message.
     * @param cancelable whether the dialog can be cancelled.
     */
    public void putArguments(@NonNull final Bundle args, @Nullable final CharSequence title,
            @Nullable final CharSequence message, final boolean cancelable) {
        args.putCharSequence(TITLE_ARG, title);
        args.putCharSequence(MESSAGE_ARG, message);
        setArguments(args);
        setCancelable(cancelable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final CharSequence title = args.getCharSequence(TITLE_ARG);
        // Assumes arguments were set through putArguments; the message may be null, which shows no
        // message text.
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(args.getCharSequence(MESSAGE_ARG))
                .setPositiveButton(R.string.levelup_generic_ok, null);

        // A null or zero-length title sets none, so the alert has no title area rather than an
        // empty one.
        if (null != title && title.length() > 0) {
            builder.setTitle(title);
        }

        return builder.create();
    }
}
