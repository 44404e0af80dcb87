package com.meldelia.levelup.ui.fragment.rewards;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.loyalty.LoyaltyProgressDiff;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.loader.LoyaltyLoader;
import com.meldelia.levelup.ui.loader.callback.AppConstantsCallbacks;

/**
 * Displays the user's current progress towards getting a reward.
 */
@Deprecated
public final class RewardsProgressFragment extends AbstractContentFragment {

    /**
     * The {@link LoyaltyProgressView} for displaying reward information.
     */
    private LoyaltyProgressView progressView;

    /**
     * Loader ID used for retrieving the merchant ID to display.
     */
    private static final int loyaltyLoaderId = IdGenerator.generateId();

    /**
     * The {@link LoyaltyLoader} ID.
     */
    static final int progressLoaderId = IdGenerator.generateId();

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {

        return inflater.inflate(R2.layout.levelup_fragment_rewards_progress,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view,
            @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content stays hidden until loyalty data for the merchant has loaded.
        setContentShown(false);
        progressView = (LoyaltyProgressView) view
                .findViewById(R2.id.levelup_rewards_progress_view);
    }

    @Override
    public void onStart() {
        super.onStart();

        // initLoader reuses the app constants loader across starts; the display merchant ID it
        // supplies is used as the loyalty level ID.
        getLoaderManager().initLoader(loyaltyLoaderId, null,
                new AppConstantsCallbacks(requireContext()) {
                    @Override
                    public void onDisplayMerchantId(final int levelId) {
                        // restartLoader rather than initLoader, so a new level ID replaces the
                        // loader built for the previous one.
                        getLoaderManager().restartLoader(progressLoaderId, null,
                                new LoyaltyLoaderCallbacks(levelId));
                    }
                });
    }

    /**
     * Callback to give us the user's current progress to get a reward.
     */
    final class LoyaltyLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        /**
         * The level for which loyalty information should be loaded.
         */
        private final int level;

        /**
         * Creates a new instance.
         *
         * @param levelId the level for which loyalty information should be loaded
         */
        LoyaltyLoaderCallbacks(final int levelId) {
            this.level = levelId;
        }

        @Override
        public void onLoaderReset(final Loader loader) {
            // Nothing to reset.
        }

        @Override
        public Loader<Loyalty> onCreateLoader(final int id, final Bundle args) {
            // The loader is bound to the level captured when these callbacks were created.
            return new LoyaltyLoader(requireContext(), level);
        }

        @Override
        public void onLoadFinished(final Loader loader, final Object data) {
            final Loyalty loyalty = (Loyalty) data;

            final Object[] logArgs = {loader.getId(), loyalty};

            // A null result keeps the content hidden.
            if (null != loyalty) {
                // With no progress view the update is skipped, but the content is still shown.
                if (null != progressView) {
                    progressView.bind(new LoyaltyProgressDiff(requireContext(),
                            loyalty));
                }

                setContentShown(true);
            }
        }
    }
}
