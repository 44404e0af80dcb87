/*
 * Shows a merchant's rewards in a ListView and lets the user pause or unpause each one. On start,
 * one loader reports the display merchant ID. The ID is stored and triggers a server request for
 * the reward list, which includes the device location when a location subscription delivers one. A
 * second loader supplies the stored reward list, which fills the adapter and the count text. Pause
 * toggles restart that loader and submit a pause request, whose callback parses the returned
 * reward and writes it to the reward table. The location subscription is created in the merchant
 * callback and released in onStop.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.model.factory.json.RewardJsonFactory;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.MerchantRewardRequestFactory;
import com.meldelia.levelup.core.storage.provider.ContentProviderUtil;
import com.meldelia.levelup.core.storage.provider.RewardTable;
import com.meldelia.levelup.data.repository.LocationProviderFactory;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.callback.RewardRefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.callback.AppConstantsCallbacks;
import com.meldelia.levelup.ui.loader.RewardListLoader;
import com.meldelia.levelup.ui.orderahead.MerchantRewardsAdapter;

import rx.Subscription;

import org.json.JSONException;

/**
 * Displays the available rewards for a particular merchant and location.
 */
public final class MerchantRewardsFragment extends AbstractContentFragment implements
        MerchantRewardsAdapter.PauseToggleListener {

    /**
     * Request callback for a pausable reward request.
     */
    public static class PausableRewardRequestCallback extends com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback {

        /**
         * Required creator.
         */
        public static final Parcelable.Creator<PausableRewardRequestCallback> CREATOR = createCreator(
                PausableRewardRequestCallback.class);

        /**
         * Creates a new object.
         */
        public PausableRewardRequestCallback() {}

        /**
         * Creates a new object from a parcel.
         */
        public PausableRewardRequestCallback(final Parcel parcel) {
            // The parcel is never read, so a recreated callback holds only what this superclass
            // constructor sets up.
            super((byte) 0);
        }

        /**
         * Parses the reward from the response and stores it.
         */
        @Override
        public final Parcelable processResponse(final Context context, final NetworkResponse response)
                throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {
            String data = response.body;

            // A response with no body cannot be parsed, so it is reported as a
            // LevelUpResponseException carrying the response.
            if (data == null) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(
                        response,
                        null);
            }

            // The parsed reward is written into the reward table, with "id" passed as the column
            // argument, and is also returned as the Parcelable result.
            final Reward reward = new RewardJsonFactory().from(data);
            ContentProviderUtil.put(context, RewardTable.getContentUri(context), RewardTable.toContentValues(reward), "id");
            return reward;
        }

    }

    /**
     * Loader callback for getting the available rewards.
     */
    final class RewardListLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoaderReset(final Loader loader) {
            // No cleanup needed.
        }

        @Override
        public Loader<RewardList> onCreateLoader(final int id, final Bundle args) {
            // requireContext throws if the fragment is no longer attached when the loader is
            // created.
            return new RewardListLoader(requireContext());
        }

        @Override
        public void onLoadFinished(final Loader loader, final Object data) {
            // Null data leaves the previous rewards, count text and adapter untouched and does not
            // show the content.
            if (data == null) {
                return;
            }

            // The loader is raw-typed, so the data must really be a RewardList or this cast throws
            // ClassCastException.
            @SuppressWarnings("unchecked")
            final RewardList list = (RewardList) data;
            rewards = list;

            final int rewardCount = rewards.size();
            // The count both selects the plural form and fills its placeholder. For example, 3
            // picks the form for three and formats "3" into it.
            final String availableRewardsText = getResources().getQuantityString(
                    R2.plurals.levelup_merchant_rewards_available_rewards, rewardCount,
                    rewardCount);
            ((TextView) ViewFinder.find(getView(), R2.id.levelup_merchant_rewards_available_rewards))
                    .setText(availableRewardsText);
            // The adapter is set in onViewCreated, which runs before onStart initializes this
            // loader, so it is non-null here.
            adapter.setRewards(rewards);
            setContentShown(true);
        }
    }

    /**
     * Loader ID used for retrieving the merchant IDs to display.
     */
    private static final int merchantLoaderId = IdGenerator.generateId();

    /**
     * The {@link RewardListLoader} ID.
     */
    private static final int rewardsLoaderId = IdGenerator.generateId();

    /**
     * The ListView adapter for displaying available rewards.
     */
    private MerchantRewardsAdapter adapter;

    /**
     * The current merchant ID, if known.
     */
    @Nullable
    private Long merchantId;

    /**
     * The loaded rewards.
     */
    private RewardList rewards;

    /**
     * Non-null while location updates are being received. The null check in the merchant callback
     * keeps repeated callbacks from opening a second subscription within one start/stop cycle.
     */
    @Nullable
    private Subscription locationSubscription;

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        return inflater.inflate(
                R2.layout.levelup_fragment_merchant_rewards, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ListView listView =
                (ListView) ViewFinder.find(view, android.R.id.list);

        // The ListView shows this empty view by itself whenever the adapter has no items.
        listView.setEmptyView(ViewFinder.find(view, android.R.id.empty));
        ImageView emptyList =
                (ImageView) ViewFinder.find(view, R2.id.levleup_merchant_rewards_empty_list_image);
        emptyList.setColorFilter(ContextCompat.getColor(requireActivity(),
                R2.color.levelup_merchant_reward_image_color_filter));

        // The fragment passes itself as the PauseToggleListener, so pause toggles in the list
        // reach onRewardPauseRequested.
        adapter = new MerchantRewardsAdapter(requireActivity(), this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // initLoader reuses an existing loader with the same static ID across restarts instead of
        // creating a new one.
        getLoaderManager().initLoader(merchantLoaderId, null, new AppConstantsCallbacks(requireContext()) {
            @Override
            public void onDisplayMerchantId(final int merchantId) {
                // The ID must be stored first, because requestRewards does nothing while
                // merchantId is null.
                MerchantRewardsFragment.this.merchantId = (long) merchantId;
                final FragmentActivity activity = getActivity();

                // With no usable activity, the request is sent without location rather than
                // starting a location subscription.
                if (activity == null || activity.isFinishing()) {
                    requestRewards(null);
                } else if (locationSubscription == null) {
                    locationSubscription = new LocationProviderFactory(requireContext())
                            .create().location()
                            .subscribe(
                                    location -> MerchantRewardsFragment.this.requestRewards(location),
                                    e -> handleLocationError(e));
                }
            }
        });

        // Loaded reward lists arrive in RewardListLoaderCallbacks.onLoadFinished.
        getLoaderManager().initLoader(rewardsLoaderId, null, new RewardListLoaderCallbacks());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unsubscribing stops location updates from sending requests after the fragment stops.
        // Resetting to null lets the next onStart subscribe again.
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
            locationSubscription = null;
        }
    }

    /**
     * Request rewards for the given merchant, optionally with location information.
     *
     * @param location the current location, if known
     */
    private void requestRewards(@Nullable final Location location) {
        // Nothing is sent until the merchant loader has supplied an ID.
        if (merchantId == null) {
            return;
        }

        final LevelUpRequest rewardLevelUpRequest = new MerchantRewardRequestFactory(
                requireContext(), new RequestFactory()).createRewardListRequest(merchantId,
                location);

        final RewardRefreshCallback callback = new RewardRefreshCallback(
                rewardLevelUpRequest, RewardRefreshCallback.class.getName());
        // The request runs in a worker fragment that is added even if the activity state has
        // already been saved.
        LevelUpWorkerFragment.addFragmentAllowingStateLoss(
                requireFragmentManager(), rewardLevelUpRequest, callback);
    }

    /**
     * A location failure falls back to a request without location, so rewards are still fetched.
     */
    private void handleLocationError(final Throwable e) {
        requestRewards(null);
    }

    @Override
    public void onRewardPauseRequested(@NonNull final String rewardId, final boolean paused) {
        // Notify the loader of the state change to get an up to date list in the background.
        getLoaderManager().restartLoader(
                rewardsLoaderId, null, new RewardListLoaderCallbacks());

        // Request the reward pause
        final LevelUpRequest pauseRequest = new MerchantRewardRequestFactory(requireContext(),
                new RequestFactory()).createRewardRequest(merchantId, rewardId, paused);
        // A new callback is created for every pause request.
        final PausableRewardRequestCallback callback = new PausableRewardRequestCallback();
        LevelUpWorkerFragment.addFragmentAllowingStateLoss(requireFragmentManager(), pauseRequest,
                callback);
    }
}
