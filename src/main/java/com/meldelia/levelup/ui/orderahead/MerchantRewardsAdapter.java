/*
 * Feeds reward items to the base binder and binds each row through the rewards view holder, which
 * is created once per row view and kept in that view's tag. Clicks on a row are ignored. Only
 * pause switch changes leave this adapter, as calls to the pause listener with the reward id and
 * the requested state.
 */
package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.ui.R;

import java.util.List;

/**
 * A ListView adapter for a merchant's {@link Reward}s. Each row is bound by
 * {@link RewardsAdapter2.RewardViewHolder}; a change of a row's pause switch is reported to the
 * {@link PauseToggleListener}.
 */
public final class MerchantRewardsAdapter extends ParcelableViewBinder<Reward> {

    @NonNull
    private final PauseToggleListener mListener;

    /**
     * Listener for a change of a reward's paused state.
     */
    public interface PauseToggleListener {
        /**
         * @param rewardId the reward id
         * @param paused the requested new state
         */
        void onRewardPauseRequested(@NonNull String rewardId, boolean paused);
    }

    /**
     * @param context the screen's context (rows inflate from their list's).
     * @param listener told of a row's pause switch.
     */
    public MerchantRewardsAdapter(@NonNull final Context context,
            @NonNull final PauseToggleListener listener) {
        mListener = listener;
    }

    /**
     * Replace the rewards shown.
     */
    public void setRewards(@NonNull final List<Reward> rewards) {
        setItems(rewards);
    }

    @Override
    protected int getLayoutId() {
        // Rows use the same item layout that the rewards view holder is built against.
        return R.layout.levelup_my_rewards_item;
    }

    @Override
    protected void bindView(final View view, final Reward item) {
        // The holder is made only on a view's first bind; a recycled view reuses the one in its
        // tag, so the tag must not be set to anything else.
        if (view.getTag() == null) {
            view.setTag(new RewardsAdapter2.RewardViewHolder(view));
        }

        ((RewardsAdapter2.RewardViewHolder) view.getTag()).bind(item,
                new RewardsAdapter2.RewardListener() {
                    @Override
                    public void onRewardClicked(@NonNull final Reward reward) {
                        // The merchant rewards list has no action for a click.
                    }

                    @Override
                    public void onRewardPausedChanged(@NonNull final String rewardId,
                            final boolean paused) {
                        // The switch change is forwarded unchanged; this adapter keeps no paused
                        // state of its own.
                        mListener.onRewardPauseRequested(rewardId, paused);
                    }
                });
    }
}
