package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.loyalty.LoyaltyProgressDiff;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.fragment.rewards.LoyaltyProgressView;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.LoyaltyLoader;

/**
 * Cafeteria mode rewards progress and empty states.
 */
public class CafeteriaModeRewardsProgressFragment extends AbstractContentFragment {
    /**
     * {@link android.os.Bundle} key for the user's {@link Loyalty}.
     */
    private static final String LOYALTY_KEY = BundleKeys.stateKey(
            CafeteriaModeRewardsProgressFragment.class, "mLoyalty");

    /**
     * The {@link LoyaltyLoader} ID.
     */
    private static final int LOADER_ID = IdGenerator.nextId();

    /**
     * The {@link Loyalty} displayed by this fragment.
     */
    private Loyalty loyalty;

    /**
     * The {@link LoyaltyProgressView} being controlled by this fragment.
     */
    private LoyaltyProgressView progressView;

    /**
     * The account ID for which the loyalty is loaded.
     */
    private Long accountId;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.levelup_fragment_cafeteria_mode_rewards, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This lookup may yield null. showLoyalty checks for that before updating progress.
        progressView = (LoyaltyProgressView) view.findViewById(R2.id.levelup_loyalty_progress_view);

        final String appName = getString(R2.string.app_name);
        final String noOrderText = getString(
                R2.string.levelup_cafeteria_mode_rewards_no_order_text_format, appName);

        // Set the no-order text and button.
        ((TextView) ViewFinder.requireView(view, R2.id.levelup_rewards_no_order_text)).setText(noOrderText);

        final Button noOrderButton = (Button) ViewFinder.requireView(view,
                R2.id.levelup_rewards_no_order_button);
        noOrderButton.setText(getString(R2.string.levelup_cafeteria_mode_no_order_button_text,
                appName));
        noOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                requireActivity().finish();
            }
        });

        // Restore a previous instance state if possible.
        if (savedInstanceState == null) {
            // Hide the content until an account ID is set.
            setContentShown(false);
        } else {
            // Restore any previously displayed rewards.
            final Loyalty loyalty = savedInstanceState.getParcelable(LOYALTY_KEY);
            // A null saved loyalty restores the no-order state. This includes the case where the
            // account was set but no result had arrived yet.
            if (loyalty != null) {
                showLoyalty(loyalty);
            } else {
                showNoOrders();
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save any displayed loyalty.
        outState.putParcelable(LOYALTY_KEY, loyalty);
    }

    /**
     * Show no-order state.
     */
    private void showNoOrders() {
        setContentShown(true);
        ViewFinder.requireView(getView(), R2.id.levelup_cafeteria_mode_rewards_no_orders).setVisibility(
                View.VISIBLE);
        ViewFinder.requireView(getView(), R2.id.levelup_cafeteria_mode_rewards_view).setVisibility(View.GONE);
    }

    /**
     * Show rewards content.
     */
    private void showRewards() {
        setContentShown(true);
        ViewFinder.requireView(getView(), R2.id.levelup_cafeteria_mode_rewards_no_orders).setVisibility(
                View.GONE);
        ViewFinder.requireView(getView(), R2.id.levelup_cafeteria_mode_rewards_view).setVisibility(
                View.VISIBLE);
    }

    /**
     * @param accountId the current account ID or {@code null} if unknown.
     */
    public final void setAccountId(final Long accountId) {
        // A null account shows the no-order state. It leaves accountId and any previously
        // displayed loyalty unchanged.
        if (accountId == null) {
            showNoOrders();
            return;
        }

        // Otherwise load the loyalty.
        this.accountId = accountId;
        // accountId must be assigned before this call, because onCreateLoader reads the field, not
        // an argument.
        getLoaderManager().initLoader(LOADER_ID, null, new LoyaltyLoaderCallbacks());
    }

    /**
     * Handles asynchronously loading and including {@link Loyalty}.
     */
    final class LoyaltyLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @SuppressWarnings("unchecked")
        @Override
        public final void onLoadFinished(final Loader loader, final Object object) {
            final Loyalty loyaltyLocal = (Loyalty) object;
            final Object[] objects = {
                    loader.getId(), loyaltyLocal
            };

            // A null result leaves whatever state is showing. On a fresh view that is the hidden
            // content.
            if (loyaltyLocal != null) {
                showLoyalty(loyaltyLocal);
            }
        }

        @Override
        public final Loader<Loyalty> onCreateLoader(final int id, final Bundle args) {
            return new LoyaltyLoader(requireContext(), accountId);
        }

        @Override
        public final void onLoaderReset(final Loader loader) {
            // Do nothing.
        }
    }

    /**
     * @param loyaltyLocal the {@link Loyalty} to display.
     */
    private void showLoyalty(final Loyalty loyaltyLocal) {
        showRewards();
        // The diff compares the new loyalty with the one last shown, which is null the first time.
        // The field must still hold the old value here, so the assignment below has to stay last.
        final LoyaltyProgressDiff diff = new LoyaltyProgressDiff(requireContext(),
                loyaltyLocal, loyalty);

        if (progressView != null) {
            progressView.bind(diff);
        }

        // Kept so it is saved in onSaveInstanceState and used as the old side of the next diff.
        loyalty = loyaltyLocal;
    }
}
