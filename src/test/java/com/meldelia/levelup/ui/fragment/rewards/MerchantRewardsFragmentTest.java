/*
 * Checks that the merchant rewards fragment fills its list from the server and that its switch
 * pauses a reward on the server. The test logs in, stores the app constants and adds the fragment
 * to a bare activity. It waits for one row, checks the row's title and the count text, clicks the
 * row's switch, and then polls the server's rewards table until the first row is marked paused.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.start.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The merchant's rewards are loaded from the server into the list, and switching a pausable
 * reward off pauses it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantRewardsFragmentTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void listsTheRewardsAndPausesOne() {
        api.logIn("pat@example.com", "secret123");
        // Home, where the user comes from, stores the app constants that name the merchant.
        api.storeAppConstants();
        // A bare FragmentActivity is enough to host the fragment; setup() resumes it so the
        // fragment's views are created on commit.
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the list can be looked up on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MerchantRewardsFragment()).commitNow();
        final ListView list = activity.findViewById(android.R.id.list);

        // Loading is asynchronous; exactly one child means the single seeded reward has been
        // bound.
        assertTrue(AppStart.waitFor(() -> list.getChildCount() == 1));
        final View row = list.getChildAt(0);
        assertEquals("Free drink",
                ((TextView) row.findViewById(R.id.levelup_my_rewards_item_title)).getText().toString());
        // The count text sits outside the list, in the fragment's own layout.
        assertEquals("1 reward available", ((TextView) activity.findViewById(
                R.id.levelup_merchant_rewards_available_rewards)).getText().toString());

        ((SwitchCompat) row.findViewById(R.id.levelup_my_rewards_item_switch)).performClick();

        // Reads the server's stored row directly, so the check covers the request the switch sent
        // rather than the switch's own state.
        assertTrue(AppStart.waitFor(() -> api.server().store().rows("rewards").get(0)
                .get("paused").getAsBoolean()));
    }
}
