/*
 * Shows the refer-a-friend screen and, on first creation only, starts a worker fragment that
 * fetches the campaign whose id comes from an integer resource. The worker gets the API request, a
 * CampaignRefreshCallback, and a query on the campaign content URI that selects the row with that
 * id.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory;
import com.meldelia.levelup.core.storage.provider.CampaignContract;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.CampaignRefreshCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import java.util.Locale;

/**
 * Handles user interaction with a refer a friend campaign.
 */
public class ReferAFriendActivity extends BaseNavigationActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_refer_a_friend);
        setTitle(R.string.levelup_title_refer_a_friend);

        // After a restore the fragment manager brings back fragments added earlier, so adding the
        // worker here again would issue a duplicate request.
        if (savedInstanceState == null) {
            final Context context = getApplicationContext();
            final FragmentManager fm = getSupportFragmentManager();
            final int campaignId = context.getResources().getInteger(
                    R.integer.levelup_refer_a_friend_campaign_id);

            final LevelUpRequest apiRequest = new CampaignRequestFactory(context, new RequestFactory())
                    .build(campaignId);

            LevelUpWorkerFragment.addFragment(fm, apiRequest,
                    new CampaignRefreshCallback(apiRequest,
                    CampaignRefreshCallback.class.getName()),
                    CampaignContract.getContentUri(context),
                    String.format(Locale.US, "%s = ?",
                            "id"), new String[] { Integer
                            .toString(campaignId) });

        }
    }
}
