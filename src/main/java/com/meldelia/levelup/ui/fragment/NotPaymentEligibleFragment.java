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
import com.meldelia.levelup.ui.util.ViewFinder;

/**
 * Tells the user why they can't pay: shows the message of the error it is given.
 */
public class NotPaymentEligibleFragment extends Fragment {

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

        if (null != view && null != error) {
            final TextView messageView =
                    ViewFinder.findView(view, R.id.levelup_not_payment_eligible_message);
            messageView.setText(error.getMessage());
        }
    }
}
