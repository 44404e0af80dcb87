/*
 * Hosts RewardsStoreFragment in the navigation activity's content container, under the rewards
 * store title.
 */
package com.meldelia.levelup.ui.activity;

import android.os.Bundle;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.rewards.RewardsStoreFragment;

/**
 * The rewards store: the purchasable rewards, and sending a gift card.
 */
public class RewardsStoreActivity extends BaseNavigationActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_rewards_store);
        setTitle(R.string.levelup_title_rewards_store);

        // After recreation the fragment manager restores the fragment already added, so adding
        // here again would stack a second copy.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.levelup_activity_content, new RewardsStoreFragment()).commit();
        }
    }
}
