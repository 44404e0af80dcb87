/*
 * Shows loyalty progress for one campaign, whose id comes from an integer resource, by combining
 * three results loaded in the background: the campaign, the user state and a loyalty. onStart
 * starts an app constants loader, a campaign loader and a user state loader. The merchant id
 * callback from the app constants loader restarts the loyalty loader with that id. Each callback
 * stores its non-null result and calls refreshProgressView, which draws only once all three
 * results and the progress view exist, whatever order they arrive in. Each callback also calls
 * setContentShown(true) itself, so content hidden in onViewCreated appears as soon as any one
 * non-null result arrives.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.core.model.CampaignV15;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.UserState;
import com.meldelia.levelup.loyalty.LoyaltyProgress;
import com.meldelia.levelup.loyalty.LoyaltyProgressDiff;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.loader.CampaignLoader;
import com.meldelia.levelup.ui.loader.LoyaltyLoader;
import com.meldelia.levelup.ui.loader.UserStateLoader;
import com.meldelia.levelup.ui.loader.callback.AppConstantsCallbacks;

import org.jetbrains.annotations.NotNull;

/**
 * A fragment that shows a {@link LoyaltyProgressDisplay} for a loyalty campaign.
 */
@Deprecated
public final class VisitBasedLoyaltyProgressFragment extends AbstractContentFragment {

    /**
     * The global id to use to identify the app constants loader.
     */
    private static final int sLocationLoaderId;

    /**
     * The global id to use to identify the campaigns loader.
     */
    private static final int sCampaignLoaderId;

    /**
     * The global id to use to identify the loyalties loader.
     */
    private static final int sLoyaltyLoaderId;

    /**
     * The global id to use to identify the user state loader.
     */
    private static final int sUserStateLoaderId;

    /**
     * Cached copy of the campaign, loaded via asynchronous loader.
     */
    @Nullable
    private CampaignV15 mCampaign;

    /**
     * Cached copy of the loyalty, loaded via asynchronous loader.
     */
    @Nullable
    private Loyalty mLoyalty;

    /**
     * The progress view to use to show loyalty progress. Can be {@code null} before
     * {@link AbstractContentFragment#onViewCreated(View, Bundle)} is called.
     */
    @Nullable
    private LoyaltyProgressDisplay mProgressView;

    /**
     * Cached copy of the user's state, loaded via asynchronous loader.
     */
    @Nullable
    private UserState mUserState;

    static {
        // Four ids, all static and so shared by every instance, keep these loaders apart in the
        // same LoaderManager.
        sLocationLoaderId = IdGenerator.generateId();
        sCampaignLoaderId = IdGenerator.generateId();
        sLoyaltyLoaderId = IdGenerator.generateId();
        sUserStateLoaderId = IdGenerator.generateId();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NotNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {

        final View view =
                inflater.inflate(R.layout.levelup_fragment_visit_based_loyalty_progress, container,
                        false);

        return view;
    }

    @Override
    public void onViewCreated(
           @NotNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Content starts hidden until a loader delivers.
        setContentShown(false);

        // Must be assigned before refreshProgressView, which does nothing while this is null.
        mProgressView =
                (LoyaltyProgressDisplay) view
                        .findViewById(R.id.levelup_visit_based_loyalty_progress_view);

        // Redraws from results already held, for example when the view is recreated while the
        // fragment keeps its fields.
        refreshProgressView();
    }

    @Override
    public void onStart() {
        super.onStart();

        final LoaderManager loaderManager = getLoaderManager();

        // The merchant id from this callback becomes the loyaltyId of the loyalty loader.
        loaderManager.initLoader(
                sLocationLoaderId,
                null,
                new AppConstantsCallbacks(requireContext()) {
                    @Override
                    public void onDisplayMerchantId(int merchantId) {
                        // restartLoader drops any existing loader with this id and starts a new
                        // one, so a different merchant id loads a new loyalty rather than reusing
                        // the old result.
                        loaderManager.restartLoader(
                                sLoyaltyLoaderId,
                                null,
                                new VisitBasedLoyaltyProgressFragment.LoyaltyLoaderCallbacks(merchantId));
                    }
                });

        loaderManager.initLoader(sCampaignLoaderId,
                        null,
                        new com.meldelia.levelup.ui.fragment.rewards.VisitBasedLoyaltyProgressFragment.CampaignLoaderCallbacks());

        loaderManager.initLoader(sUserStateLoaderId,
                        null,
                        new com.meldelia.levelup.ui.fragment.rewards.VisitBasedLoyaltyProgressFragment.UserStateLoaderCallbacks());
    }

    private void refreshProgressView() {
        // All four must be non-null; until the last result arrives this returns without changing
        // the screen.
        if (null != mUserState && null != mCampaign && null != mProgressView && null != mLoyalty) {
            mProgressView.showLoyaltyProgress(new LoyaltyProgress(mUserState, mCampaign));
            mProgressView.showLoyaltyProgressDiff(new LoyaltyProgressDiff(this.requireContext(), mLoyalty));
            setContentShown(true);
        }
    }

    /**
     * A {@link CampaignV15} loader callbacks.
     */
    final class CampaignLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<CampaignV15> {

        @NotNull
        @Override
        public final Loader<CampaignV15> onCreateLoader(
                final int id,
                @Nullable final Bundle args) {
            // Both the campaign and user state loaders take the same campaign id from the integer
            // resource.
            return new CampaignLoader(
                    requireContext(),
                    getResources().getInteger(
                            R.integer.levelup_visit_based_loyalty_campaign_id));
        }

        @Override
        public final void onLoadFinished(
                @NotNull final Loader<CampaignV15> loader,
                final CampaignV15 result) {

            // A null result is ignored, and the previous campaign, if any, is kept.
            if (null != result) {
                mCampaign = result;
                refreshProgressView();
                setContentShown(true);
            }
        }

        @Override
        public final void onLoaderReset(@NotNull final Loader<CampaignV15> loader) {
        }
    }

    /**
     * A {@link UserState} loader callbacks.
     */
    final class UserStateLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<UserState> {

        @NotNull
        @Override
        public final Loader<UserState> onCreateLoader(
                final int id,
                @Nullable final Bundle args) {
            return new UserStateLoader(
                    requireContext(),
                    getResources().getInteger(
                            R.integer.levelup_visit_based_loyalty_campaign_id));
        }

        @Override
        public final void onLoadFinished(
                Loader<UserState> loader,
                final UserState result) {
            // As with the campaign, a null result is skipped and earlier state is kept.
            if (null != result) {
                mUserState = result;
                refreshProgressView();
                setContentShown(true);
            }
        }

        @Override
        public final void onLoaderReset(@NotNull final Loader<UserState> loader) {
        }
    }

    /**
     * A Loyalty loader callbacks.
     */
    final class LoyaltyLoaderCallbacks implements LoaderManager.LoaderCallbacks<Loyalty> {

        /**
         * Passed to LoyaltyLoader; it holds the merchant id delivered by the app constants
         * callback.
         */
        private final int loyaltyId;

        LoyaltyLoaderCallbacks(final int loyaltyId) {
            this.loyaltyId = loyaltyId;
        }

        @NotNull
        @Override
        public final Loader<Loyalty> onCreateLoader(
                final int id,
                @Nullable final Bundle args) {
            return new LoyaltyLoader(requireContext(), loyaltyId);
        }

        @Override
        public final void onLoadFinished(
                @NotNull final Loader<Loyalty> loader,
                final Loyalty result) {

            // A null loyalty is ignored, so the view waits for a later non-null delivery.
            if (null != result) {
                mLoyalty = result;
                refreshProgressView();
                setContentShown(true);
            }
        }

        @Override
        public final void onLoaderReset(@NotNull final Loader<Loyalty> loader) {
        }
    }
}
