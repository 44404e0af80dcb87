package com.meldelia.levelup.ui.fragment.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.ModularRewardsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rewards screen: the merchant's rewards under the loyalty progress, each pausable reward
 * with a switch that pauses it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ModularRewardsTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /** Opens the screen as a logged-in user reaches it from home, with its rewards shown. */
    private ModularRewardsActivity open() {
        api.logIn("pat@example.com", "secret123");
        // Home, where the user comes from, stores the app constants that the screen reads.
        api.storeAppConstants();
        final ModularRewardsActivity screen =
                Robolectric.buildActivity(ModularRewardsActivity.class).setup().get();
        assertTrue(AppStart.waitFor(
                () -> screen.findViewById(R.id.levelup_modular_rewards_card_switch) != null));
        return screen;
    }

    @Test
    public void theLoyaltyAndStatusCampaignsOfTheAppConstantsShowTheirProgress() {
        final ModularRewardsActivity screen = open();

        // Campaign 10 of the seed: $0 of $50 spent, $5 earned; campaign 11: the baseline status.
        assertEquals("Spend $50.00 more to earn your next reward",
                text(screen, R.id.levelup_modular_loyalty_progress));
        assertEquals("Spend $50, earn $5.", text(screen, R.id.levelup_modular_loyalty_spend_earn));
        assertEquals("Member", text(screen, R.id.levelup_modular_loyalty_current_status).trim());
    }

    @Test
    public void theSwitchOfARewardPausesItOnTheServer() {
        final ModularRewardsActivity screen = open();

        final CompoundButton pause = screen.findViewById(R.id.levelup_modular_rewards_card_switch);
        pause.performClick();

        assertTrue(AppStart.waitFor(() -> api.server().store().rows("rewards").get(0)
                .get("paused").getAsBoolean()));
    }

    private static String text(final ModularRewardsActivity screen, final int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
