/*
 * Opens the refer-a-friend screen as a logged-in user and checks its title. It then shows that a
 * CampaignLoader for the configured refer-a-friend campaign id returns the campaign. The loader is
 * polled through loadInBackground until it gives a non-null result. Its Facebook share link must
 * equal the one in the first row of the server store's campaigns table.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.campaign.Campaign;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.CampaignLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The refer-a-friend screen fetches its campaign, with the links to share, and keeps it for the
 * campaign loader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferAFriendActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theReferralCampaignIsFetchedAndKept() {
        api.logIn("pat@example.com", "secret123");
        final ReferAFriendActivity screen =
                Robolectric.buildActivity(ReferAFriendActivity.class).setup().get();
        // Uses the campaign id from the refer-a-friend integer resource.
        final CampaignLoader<Campaign> loader = new CampaignLoader<>(context,
                context.getResources().getInteger(R.integer.levelup_refer_a_friend_campaign_id));

        assertEquals(context.getString(R.string.levelup_title_refer_a_friend),
                screen.getTitle().toString());
        // loadInBackground is called directly on the test thread and repeated until the campaign
        // is available.
        assertTrue(AppStart.waitFor(() -> null != loader.loadInBackground()));
        // The second loadInBackground call must give the same share link that row 1 of campaigns
        // holds.
        assertEquals(api.server().store().row("campaigns", 1).get("share_url_facebook")
                .getAsString(), loader.loadInBackground().getShareUrlFacebook());
    }
}
