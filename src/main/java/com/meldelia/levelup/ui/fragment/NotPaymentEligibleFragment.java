/*
 * Shows why the user cannot pay and offers a button that opens the add-card screen. The error may
 * arrive before or after the view exists. setError stores it, and showError writes its message
 * only when both the view and an error are present. So whichever of setError and onViewCreated
 * runs last puts the message on screen.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Tells the user why they can't pay: shows the message of the error it is given, and opens the
 * add-card screen.
 */
public class NotPaymentEligibleFragment extends Fragment {

    /**
     * Kept so that an error set before the view is created can still be shown by onViewCreated;
     * null leaves the layout's own message text in place.
     */
    @Nullable
    private Error error;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_not_payment_eligible, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity checks again when the user comes back, and closes once a card is stored.
        ViewFinder.findView(view, R.id.levelup_not_payment_eligible_add_card)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        startActivity(IntentFactory.createIntent(requireContext(),
                                R.string.levelup_activity_add_card));
                    }
                });
        showError();
    }

    /**
     * @param error the reason the user can't pay, or null when it is not known.
     */
    public void setError(@Nullable final Error error) {
        this.error = error;

        showError();
    }

    private void showError() {
        final View view = getView();

        // Either check failing makes this a no-op: before onCreateView, or after the view is
        // destroyed, getView() returns null and nothing is written.
        if (null != view && null != error) {
            final TextView messageView =
                    ViewFinder.findView(view, R.id.levelup_not_payment_eligible_message);
            messageView.setText(error.getMessage());
        }
    }
}
