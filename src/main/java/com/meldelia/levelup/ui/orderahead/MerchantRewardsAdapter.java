package com.meldelia.levelup.ui.orderahead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter for a merchant's {@link Reward}s. Each row is bound by
 * {@link RewardsAdapter2.RewardViewHolder}; a change of a row's pause switch is reported to the
 * {@link PauseToggleListener}.
 */
public final class MerchantRewardsAdapter extends BaseAdapter {

    /**
     * Used only to inflate item views.
     */
    @NonNull
    private final Context mContext;

    @NonNull
    private final PauseToggleListener mListener;

    /**
     * The rewards to show.
     */
    @NonNull
    private final ArrayList<Reward> mRewards = new ArrayList<>();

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

    public MerchantRewardsAdapter(@NonNull final Context context,
            @NonNull final PauseToggleListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Replace the rewards shown.
     */
    public void setRewards(@NonNull final List<Reward> rewards) {
        mRewards.clear();
        mRewards.addAll(rewards);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRewards.size();
    }

    @Override
    public Reward getItem(final int position) {
        return mRewards.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.levelup_my_rewards_item, parent, false);
            view.setTag(new RewardsAdapter2.RewardViewHolder(view));
        }

        ((RewardsAdapter2.RewardViewHolder) view.getTag()).bind(getItem(position),
                new RewardsAdapter2.RewardListener() {
                    @Override
                    public void onRewardClicked(@NonNull final Reward reward) {
                        // The merchant rewards list has no action for a click.
                    }

                    @Override
                    public void onRewardPausedChanged(@NonNull final String rewardId,
                            final boolean paused) {
                        mListener.onRewardPauseRequested(rewardId, paused);
                    }
                });

        return view;
    }
}
