/*
 * Shows a list of rewards in a RecyclerView, one row per entry of the public rewards list.
 * onCreateViewHolder inflates a row and RewardViewHolder caches its subviews. onBindViewHolder
 * then hands that holder the reward at its position together with the adapter's single
 * RewardListener, and the holder fills in the title, description, banner and an optional pause
 * switch. User clicks and switch toggles flow back through that listener. The adapter never calls
 * a notify method itself, so whoever changes rewards must notify it, and each time a row is
 * attached to the window its banner is requested again.
 */
package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.support.annotation.BoolRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.ViewFinder;
import com.meldelia.levelup.ui.loader.ImageLoaderFactory;

import java.util.ArrayList;

/**
 * An adapter for a list of {@link Reward} objects.
 */
public final class RewardsAdapter2 extends RecyclerView.Adapter {
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    @NonNull
    private final Context mContext;

    /**
     * The rewards to show.
     */
    @NonNull
    public final ArrayList<Reward> rewards;

    /**
     * Shared by every holder; it is passed into each bind call rather than into the holder's
     * constructor.
     */
    @NonNull
    private final RewardListener mListener;

    /**
     * The view holder for a reward.
     */
    public static final class RewardViewHolder extends RecyclerView.ViewHolder {
        /**
         * Obtained once per holder from ImageLoaderFactory and reused for every banner request on
         * this row.
         */
        @NonNull
        private final ImageLoader mImageLoader;
        /**
         * The title TextView.
         */
        @NonNull
        private final TextView title;

        @NonNull
        private final NetworkImageView image;

        @NonNull
        private final TextView description;

        @NonNull
        private final SwitchCompat mSwitch;

        @NonNull
        private final TextView mSwitchTitle;

        /**
         * Set by bind; the click and switch listeners read it through getReward() when the event
         * fires, so they act on the reward most recently bound to this row.
         */
        @NonNull
        protected Reward reward;

        @NonNull
        protected RewardListener listener;

        /**
         * Looks up every subview once, so bind only sets values and never searches the view tree.
         */
        public RewardViewHolder(@NonNull final View view) {
            super(view);
            this.title = (TextView) ViewFinder.getRequiredView(view, R.id.levelup_my_rewards_item_title);
            this.description =
                    (TextView) ViewFinder.getRequiredView(view, R.id.levelup_my_rewards_item_description);
            this.image = (NetworkImageView) ViewFinder.getRequiredView(view, R.id.levelup_my_rewards_item_image);
            this.mSwitch = (SwitchCompat) ViewFinder.getRequiredView(view, R.id.levelup_my_rewards_item_switch);
            this.mSwitchTitle =
                    (TextView) ViewFinder.getRequiredView(view, R.id.levelup_my_rewards_item_switch_title);
            //noinspection ConstantConditions
            this.mImageLoader = ImageLoaderFactory.getImageLoader(this.itemView.getContext());
        }

        /**
         * Runs again each time a recycled row is rebound, so each branch below resets what an
         * earlier reward may have set: the click listener, the switch state and visibility. Must
         * run before refreshImage, which reads the reward stored here.
         */
        public void bind(@NonNull final Reward reward,
                         @NonNull final RewardListener listener) {
            this.reward = reward;
            this.listener = listener;

            title.setText(this.reward.getTitle());
            // fall back to the full description when there is no short one
            String rewardDescription = this.reward.getShortDescription();
            if (null == rewardDescription) {
                rewardDescription = this.reward.getDescription();
            }
            description.setText(rewardDescription);
            // The placeholder is set before the URL so that it shows while the banner loads.
            image.setDefaultImageResId(R.drawable.levelup_generic_placeholder);
            image.setImageUrl(getBannerUrl(this.reward), mImageLoader);

            // Only transferable rewards are clickable, and a click reports the bound reward to the
            // listener.
            if (reward.isTransferable()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull final View view) {
                        getListener().onRewardClicked(getReward());
                    }
                });
            } else {
                // a recycled view must not keep the listener of a previous reward
                itemView.setOnClickListener(null);
            }
            @BoolRes final int claimBankingEnabledsId;
            // The switch appears only when this resource flag is true and the reward is pausable;
            // the flag is read again on every bind.
            claimBankingEnabledsId = R.bool.levelup_enable_claim_banking;
            final boolean claimBankingEnabled =
                    itemView.getResources().getBoolean(claimBankingEnabledsId);

            if (reward.isPausable() && claimBankingEnabled) {
                mSwitchTitle.setVisibility(View.VISIBLE);
                mSwitch.setVisibility(View.VISIBLE);
                // set on click after set checked
                mSwitch.setOnCheckedChangeListener(null);
                // Checked means active, so a paused reward shows unchecked.
                mSwitch.setChecked(!reward.isPaused());
                mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(@NonNull final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        // the switch is checked while the reward is not paused, so only notify
                        // when the checked state no longer matches the reward
                        if (getReward().isPaused() == isChecked) {
                            // Example: an active reward shows checked; the user unchecks it,
                            // isChecked is false and equals isPaused() false, so the listener gets
                            // paused = true.
                            getListener().onRewardPausedChanged(getReward().getId(),
                                                                !getReward().isPaused());

                        }
                    }
                });
            } else {
                // gone when not supported
                mSwitchTitle.setVisibility(View.GONE);
                mSwitch.setVisibility(View.GONE);
            }
        }

        @NonNull
        private static String getBannerUrl(@NonNull final Reward reward) {
            return reward.getBannerUrl();
        }

        /**
         * Reload the reward banner image.
         */
        public void refreshImage() {
            // Re-requests the banner for the reward stored by the last bind.
            image.setImageUrl(getBannerUrl(reward), mImageLoader);
        }

        @NonNull
        protected Reward getReward() {
            return reward;
        }

        @NonNull
        protected RewardListener getListener() {
            return listener;
        }
    }

    /**
     * Listener for reward interactions.
     */
    public interface RewardListener {
        /**
         * A transferable reward was clicked.
         *
         * @param reward the clicked reward
         */
        void onRewardClicked(@NonNull Reward reward);

        /**
         * The paused state of the passed reward has changed.
         *
         * @param rewardId the reward id
         * @param paused   true if the reward is paused
         */
        void onRewardPausedChanged(@NonNull String rewardId, boolean paused);
    }

    /**
     * Create a new RewardsAdapter.
     *  @param context
     *            the current context.
     */
    public RewardsAdapter2(@NonNull final Context context, @NonNull RewardListener listener) {
        mContext = context;
        mListener = listener;
        rewards = new ArrayList<>();
    }

    /**
     * Return the number of rewards.
     */
    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        // The view type argument is ignored because every row uses the same layout; attachToRoot
        // is false because RecyclerView adds the row itself.
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.levelup_my_rewards_item, viewGroup, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
                                 final int i) {
        // The cast holds because onCreateViewHolder only creates RewardViewHolder instances.
        final RewardViewHolder holder = (RewardViewHolder) viewHolder;
        holder.bind(rewards.get(i), mListener);
    }

    @Override
    public void onViewAttachedToWindow(
            final RecyclerView.ViewHolder holder) {
        final RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
        super.onViewAttachedToWindow(rewardViewHolder);
        // Issues the banner request again each time the row returns to the window, after the
        // superclass call.
        rewardViewHolder.refreshImage();
    }
}
