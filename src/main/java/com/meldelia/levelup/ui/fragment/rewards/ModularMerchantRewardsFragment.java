/*
 * Shows a merchant's rewards in a RecyclerView and swaps in an empty card when there are none.
 * Users can pause, unpause or open a reward. In onViewCreated, two loaders are wrapped as
 * observables. The app-constants one yields the first display merchant ID, which is stored and
 * used to request the reward list from the server, with the current location once one arrives. The
 * rewards one feeds setRewardsList, which updates the count text, the adapter and the view
 * visibility. Pause toggles send a request whose callback stores the returned reward, and clicks
 * open a transfer-reward screen with the reward and merchant ID. All subscriptions and the view
 * cache are released in onDestroyView.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.AppConstants;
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
import com.meldelia.levelup.rx.RxAdapters;
import com.meldelia.levelup.ui.R2;
import com.meldelia.levelup.ui.activity.AbstractRewardDetailsActivity;
import com.meldelia.levelup.ui.activity.TransferRewardActivity;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.callback.RewardRefreshCallback;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.loader.AppConstantsLoader;
import com.meldelia.levelup.ui.loader.RewardListLoader;
import com.meldelia.levelup.ui.orderahead.RewardsAdapter;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.json.JSONException;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Displays the available rewards for a particular merchant and location.
 */
public class ModularMerchantRewardsFragment extends AbstractContentFragment implements
        RewardsAdapter.PauseToggleListener {
    /**
     * Holds every subscription this fragment starts; clear() in onDestroyView unsubscribes them all
     * but keeps the composite usable for later add() calls.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Stays null until loadRewardsForMerchant runs. While null, requestRewards sends nothing,
     * onPauseToggled throws IllegalStateException and onRewardClicked starts nothing.
     */
    private Long merchantId;

    /**
     * The loaded rewards.
     */
    RewardList rewards;

    /**
     * The adapter for displaying available rewards.
     */
    RewardsAdapter adapter;

    /*
     * Lifecycle methods.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kotlin's Intrinsics check throws at once if the inflater is null.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R2.layout.levelup_fragment_modular_rewards, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // findCachedView looks the view up once in the fragment's view and serves later calls from
        // the cache.
        ImageView emptyList =
                (ImageView) findCachedView(R2.id.levelup_modular_rewards_empty_list_image);

        emptyList.setColorFilter(ContextCompat.getColor(requireActivity(),
                R2.color.levelup_modular_reward_image_color_filter));

        // The fragment is the adapter's listener, so toggles and clicks reach onPauseToggled and
        // onRewardClicked.
        adapter = new RewardsAdapter(this);
        RecyclerView rewardsList = (RecyclerView) findCachedView(R2.id.levelup_modular_rewards_list);
        Intrinsics.checkExpressionValueIsNotNull(rewardsList, "levelup_modular_rewards_list");
        rewardsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The second lookup of the same ID is served from the view cache.
        RecyclerView rewardsList2 = (RecyclerView) findCachedView(R2.id.levelup_modular_rewards_list);
        Intrinsics.checkExpressionValueIsNotNull(rewardsList2, "levelup_modular_rewards_list");
        rewardsList2.setAdapter(adapter);
        // The app-constants loader is adapted to an observable, and its result picks the merchant
        // whose rewards are loaded.
        subscriptions.add(RxAdapters.toObservableV1(new AppConstantsLoader(requireContext()))
                .subscribe(new Action1() {
                    @Override
                    public final void call(Object p0) {
                        AppConstants appConstants = (AppConstants) p0;
                        int[] displayMerchantIds = appConstants.getDisplayMerchantIds();
                        long displayMerchantId;
                        // Uses the first display merchant ID: [42, 7] loads merchant 42. A null
                        // array falls back to 0, and an empty array throws NoSuchElementException
                        // inside the subscriber.
                        if (displayMerchantIds != null) {
                            if (displayMerchantIds.length == 0) {
                                throw new NoSuchElementException("Array is empty.");
                            }
                            displayMerchantId = displayMerchantIds[0];
                        } else {
                            displayMerchantId = 0L;
                        }
                        loadRewardsForMerchant(displayMerchantId);
                    }
                }));
        // Each reward list emitted by the loader is passed to setRewardsList.
        subscriptions.add(RxAdapters.toObservableV1(new RewardListLoader(requireContext())).subscribe(
                (Action1) new Action1() {
                    @Override
                    public final void call(Object p0) {
                        RewardList rewardList = (RewardList) p0;
                        // A null list throws before it reaches setRewardsList.
                        Intrinsics.checkExpressionValueIsNotNull(rewardList, "it");
                        setRewardsList(rewardList);
                    }
                }));
    }

    /**
     * Request rewards for the given merchant, optionally with location information.
     *
     * @param location the current location, if known
     */
    protected final void requestRewards(Location location) {
        // The field is copied to a local so the null check and the request use the same value.
        Long id = merchantId;
        if (id != null) {
            final LevelUpRequest rewardLevelUpRequest = new MerchantRewardRequestFactory(
                    requireContext(), new RequestFactory()).createRewardListRequest(
                    id, location);
            Intrinsics.checkExpressionValueIsNotNull(rewardLevelUpRequest,
                    "MerchantRewardRequestFac\u2026ListRequest(it, location)");
            RewardRefreshCallback callback = new RewardRefreshCallback(
                    rewardLevelUpRequest, RewardRefreshCallback.class.getName());
            // The request runs in a worker fragment that is added even after state saving, with a
            // RewardRefreshCallback named after its own class.
            LevelUpWorkerFragment.addFragmentAllowingStateLoss(
                    requireFragmentManager(), rewardLevelUpRequest, callback);
        }
    }

    protected final void loadRewardsForMerchant(long merchantId) {
        // Stored before any request, because requestRewards returns early while merchantId is
        // null.
        this.merchantId = merchantId;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkExpressionValueIsNotNull(requireActivity, "requireActivity()");
        // If the activity is finishing, one request is sent without location and no location
        // subscription is started.
        if (requireActivity.isFinishing()) {
            requestRewards(null);
        } else {
            // Each call adds another location subscription to the composite; all of them are
            // released together in onDestroyView.
            this.subscriptions.add(new LocationProviderFactory(
                    requireContext()).create().location()
                    .subscribe((Action1<Location>) new Action1() {
                        @Override
                        public final void call(Object p0) {
                            Location location = (Location) p0;
                            // Every location emitted sends a fresh reward list request.
                            requestRewards(location);
                        }
                    }, (Action1<Throwable>) new Action1() {
                        @Override
                        public final void call(Object p0) {
                            // A location error falls back to a request without location.
                            requestRewards(null);
                        }
                    }));
        }
    }

    /**
     * Displays the loaded rewards.
     *
     * @param rewardsList the rewards to display
     */
    protected final void setRewardsList(RewardList rewardsList) {
        // Throws at once if the list is null.
        Intrinsics.checkParameterIsNotNull(rewardsList, "rewards");
        this.rewards = rewardsList;
        int rewardCount = rewards.size();
        // For example, a count of 1 selects the singular form and formats "1" into it.
        String availableRewardsText = getResources().getQuantityString(R2.plurals.levelup_modular_rewards_available_rewards, rewardCount, Integer.valueOf(rewardCount));
        TextView levelup_modular_rewards_available_rewards = (TextView) findCachedView(R2.id.levelup_modular_rewards_available_rewards);
        Intrinsics.checkExpressionValueIsNotNull(levelup_modular_rewards_available_rewards, "levelup_modular_rewards_available_rewards");
        levelup_modular_rewards_available_rewards.setText(availableRewardsText);
        RewardsAdapter rewardsAdapter = adapter;
        // The adapter only exists after onViewCreated, so this throws an uninitialized-property
        // error if rewards arrive before the view is set up.
        if (rewardsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException( "adapter");
        }
        List<Reward> rewardsList2 = rewards;
        if (rewardsList2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException( "rewards");
        }
        Intrinsics.checkParameterIsNotNull(rewardsList2, "items");
        // The adapter's contents are replaced rather than appended to, so reloads do not duplicate
        // rewards.
        rewardsAdapter.rewards.clear();
        rewardsAdapter.rewards.addAll(rewardsList2);
        rewardsAdapter.notifyDataSetChanged();
        setContentShown(true);

        // Both branches set both views, so switching between empty and non-empty lists always
        // leaves exactly one of them visible.
        if (rewardsList.isEmpty()) {
            RecyclerView levelup_modular_rewards_list = (RecyclerView) findCachedView(R2.id.levelup_modular_rewards_list);
            Intrinsics.checkExpressionValueIsNotNull(levelup_modular_rewards_list, "levelup_modular_rewards_list");
            levelup_modular_rewards_list.setVisibility(View.GONE);
            CardView emptyView = (CardView) findCachedView(R2.id.emptyView);
            Intrinsics.checkExpressionValueIsNotNull(emptyView, "emptyView");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            RecyclerView levelup_modular_rewards_list2 = (RecyclerView) findCachedView(R2.id.levelup_modular_rewards_list);
            Intrinsics.checkExpressionValueIsNotNull(levelup_modular_rewards_list2, "levelup_modular_rewards_list");
            levelup_modular_rewards_list2.setVisibility(View.VISIBLE);
            CardView emptyView2 = (CardView) findCachedView(R2.id.emptyView);
            Intrinsics.checkExpressionValueIsNotNull(emptyView2, "emptyView");
            emptyView2.setVisibility(View.GONE);
        }

    }

    /**
     * Requests pausing or unpausing a reward.
     *
     * @param rewardId The ID of the reward to be paused/unpaused.
     * @param isPaused Whether the reward should be paused (true) or available (false).
     */
    @Override
    public final void onPauseToggled(String rewardId, boolean isPaused) {
        Intrinsics.checkParameterIsNotNull(rewardId, "rewardId");
        Long id = merchantId;
        // Pausing requires the merchant ID. Without it, this throws instead of sending a request.
        if (id == null) {
            throw new IllegalStateException("Missing merchant ID");
        }
        long requireMerchantId = id.longValue();

        LevelUpRequest pauseRequest = new MerchantRewardRequestFactory(
                requireContext(), new RequestFactory())
                .createRewardRequest(requireMerchantId, rewardId, isPaused);
        Intrinsics.checkExpressionValueIsNotNull(pauseRequest, "MerchantRewardRequestFac\u2026t(id, rewardId, isPaused)");
        // A fresh callback per request parses the returned reward and writes it into the reward
        // table.
        PausableRewardRequestCallback callback = new PausableRewardRequestCallback();
        LevelUpWorkerFragment.addFragmentAllowingStateLoss(requireFragmentManager(),
                pauseRequest, callback);
    }

    /**
     * Opens the reward's details, for the merchant of the rewards.
     */
    @Override
    public final void onRewardClicked(Reward reward) {
        // The reward extra is added before the merchant check. With no merchant ID the intent is
        // dropped and no activity starts.
        Intent intent = IntentFactory.createIntent(requireContext(),
                R2.string.levelup_activity_transfer_reward);
        intent.putExtra(TransferRewardActivity.getRewardKey(), reward);
        Long id = merchantId;
        if (id == null) {
            return;
        }
        intent.putExtra(AbstractRewardDetailsActivity.getMerchantIdExtra(), id.longValue());
        startActivity(intent);
    }

    /**
     * Request callback for a pausable reward request.
     */
    static final class PausableRewardRequestCallback extends AbstractSubmitRequestCallback {
        /**
         * Required creator.
         */
        public static final Parcelable.Creator<PausableRewardRequestCallback> CREATOR = createCreator(PausableRewardRequestCallback.class);

        public static final AccessMarker marker = new AccessMarker();

        /**
         * Parses the reward from the response and stores it.
         */
        @Override
        public final Parcelable processResponse(final Context context, NetworkResponse response)
                throws JSONException, LevelUpWorkerFragment.LevelUpResponseException {
            // Throws at once if either argument is null.
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(response, "response");
            String data = response.body;
            // A response with no body cannot be parsed, so it is reported as a
            // LevelUpResponseException carrying the response.
            if (data == null) {
                throw new LevelUpWorkerFragment.LevelUpResponseException(response, null);
            }
            Intrinsics.checkExpressionValueIsNotNull(data, "response.data ?: throw L\u2026   null\n                )");
            Reward reward = new RewardJsonFactory().from(data);
            Intrinsics.checkExpressionValueIsNotNull(reward, "RewardJsonFactory().from(data)");

            // The parsed reward is written to the reward table, with "id" passed as the column
            // argument, and is also returned as the result.
            ContentProviderUtil.put(context, RewardTable.getContentUri(context),
                    RewardTable.toContentValues(reward), "id");
            return reward;
        }

        /**
         * Creates a new object.
         */
        public PausableRewardRequestCallback() {}

        /**
         * Creates a new object from a parcel.
         */
        public PausableRewardRequestCallback(Parcel source) {
            // The parcel is never read, so a recreated callback holds only what this superclass
            // constructor sets up.
            super((byte) 0);
        }

        public static final class AccessMarker {
        }
    }

    /**
     * Maps view IDs, boxed as Integer, to views. It is created lazily by findCachedView and
     * emptied in onDestroyView.
     */
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops loader and location emissions from touching views that are being
        // destroyed.
        subscriptions.clear();
        // Cached views belong to the destroyed hierarchy, so they are dropped and looked up again
        // in the next view.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for an ID, or finds and caches it in the current view. With no view
     * it returns null without caching. A null lookup result is stored but looked up again on the
     * next call, since get returns null either way.
     */
    final View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
