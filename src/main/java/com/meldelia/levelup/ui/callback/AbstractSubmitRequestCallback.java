/*
 * Base for requests that submit something the user asked for: a progress dialog covers the screen
 * while the request runs. onRequestStarted shows a ProgressDialogFragment under its class name as
 * tag, unless one with that tag is already there; onRequestFinished dismisses it. The callback
 * keeps no fields, so the byte constructor lets subclasses rebuild an instance without reading a
 * parcel. processResponse returns null by default for requests whose response needs no processing.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment;

/**
 * An {@link AbstractErrorHandlingCallback} for a request that submits something: a progress
 * dialog shows while it runs. The callback carries no state, so its parcel is empty.
 *
 * @param <T> the type of the processed result.
 */
public abstract class AbstractSubmitRequestCallback<T extends Parcelable>
        extends AbstractErrorHandlingCallback<T> {

    protected AbstractSubmitRequestCallback() {
        super();
    }

    /**
     * The constructor of subclasses rebuilt from a parcel, which holds nothing.
     *
     * @param unused ignored.
     */
    protected AbstractSubmitRequestCallback(final byte unused) {
        // Calls the no-argument super, not a parcel constructor, so nothing is read from a parcel.
        super();
    }

    /**
     * By default the response has nothing to process.
     *
     * @return {@code null}.
     */
    @Override
    public T processResponse(@NonNull final Context context,
            @NonNull final NetworkResponse response) throws Exception {
        // A null result still reaches onSuccess when the status is OK; subclasses that need data
        // override this.
        return null;
    }

    @Override
    public void onRequestStarted(@NonNull final FragmentActivity activity) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Looking up the tag first keeps a second dialog from being stacked when a dialog from an
        // earlier request is still showing.
        if (null == fragmentManager.findFragmentByTag(ProgressDialogFragment.class.getName())) {
            ProgressDialogFragment.newInstance(R.string.levelup_progress_dialog_default_text)
                    .show(fragmentManager, ProgressDialogFragment.class.getName());
        }
    }

    @Override
    public void onRequestFinished(@NonNull final FragmentActivity activity) {
        // Dismissed by the helper through the fragment manager, not by a saved reference, so it
        // does not need to be the same dialog instance onRequestStarted made.
        ProgressDialogFragment.dismiss(activity.getSupportFragmentManager());
    }
}
