/*
 * Tests the modular rewards screen against the test API server. The open() helper logs in, stores
 * the app constants and builds the screen, then waits for the first reward card's switch as the
 * sign that loading has finished. Two tests read the loyalty texts and click that switch. A third
 * watches the app constants table with a ContentObserver and runs the screen's loader on every
 * change. The last stops the server while home refreshes the constants, starts a new server and
 * reaches the rewards screen through the drawer.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.storage.provider.AppConstantsContract;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.HomeActivity;
import com.meldelia.levelup.ui.activity.ModularRewardsActivity;
import com.meldelia.levelup.ui.loader.AppConstantsLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * The rewards screen: the merchant's rewards under the loyalty progress, each pausable reward
 * with a switch that pauses it on the server; a failed refresh of the app constants keeps the
 * stored ones.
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
        // The switch belongs to a reward card, so it exists only once the rewards have been loaded
        // and bound.
        assertTrue(AppStart.waitFor(
                () -> screen.findViewById(R.id.levelup_modular_rewards_card_switch) != null));
        return screen;
    }

    @Test
    public void theLoyaltyAndStatusCampaignsOfTheAppConstantsShowTheirProgress() {
        // All three texts are derived from the seeded campaigns read out of the stored app
        // constants.
        final ModularRewardsActivity screen = open();

        // Campaign 10 of the seed: $0 of $50 spent, $5 earned; campaign 11: the baseline status.
        assertEquals("Spend $50.00 more to earn your next reward",
                text(screen, R.id.levelup_modular_loyalty_progress));
        assertEquals("Spend $50, earn $5.", text(screen, R.id.levelup_modular_loyalty_spend_earn));
        // trim() drops any padding around the status label so only its text is compared.
        assertEquals("Member", text(screen, R.id.levelup_modular_loyalty_current_status).trim());
    }

    @Test
    public void theSwitchOfARewardPausesItOnTheServer() {
        final ModularRewardsActivity screen = open();

        final CompoundButton pause = screen.findViewById(R.id.levelup_modular_rewards_card_switch);
        pause.performClick();

        // Polls the server's own stored row, so the test proves the pause request reached the
        // server.
        assertTrue(AppStart.waitFor(() -> api.server().store().rows("rewards").get(0)
                .get("paused").getAsBoolean()));
    }

    @Test
    public void aRefreshOfTheAppConstantsNeverLetsTheScreensLoaderReadNone() {
        api.logIn("pat@example.com", "secret123");
        api.storeAppConstants();
        // Application context used to reach the content resolver and to build the loader.
        final Context context = RuntimeEnvironment.getApplication();
        // Each load made on a change notification, in order; a null entry would mean the loader
        // found no constants.
        final List<AppConstants> read = new ArrayList<>();
        // The screen's loader reloads on each change of the table: here it reads at once.
        context.getContentResolver().registerContentObserver(
                AppConstantsContract.getContentUri(context), true, new ContentObserver(null) {
                    @Override
                    public void onChange(final boolean selfChange) {
                        read.add(new AppConstantsLoader(context).loadInBackground());
                    }
                });

        // The second store replaces constants that already exist, which is the refresh case the
        // test looks at.
        api.storeAppConstants();

        // At least one change notification must arrive, or the null check below would pass with
        // nothing read.
        assertFalse(read.isEmpty());
        assertFalse(read.contains(null));
    }

    @Test
    public void aRefreshWhileTheNetworkIsDownKeepsTheStoredConstantsAndRewardsShows()
            throws IOException {
        api.logIn("pat@example.com", "secret123");
        api.storeUser();
        api.storeAppConstants();
        // From here the test server no longer answers, so home's refresh fails.
        api.server().stop();
        // Home refreshes the app constants while the server can't be reached.
        final FragmentActivity home = (FragmentActivity) AppStart.launch();
        // The refresh callback's fragment is tagged with its class name; waiting for that tag to
        // disappear means the failed refresh has finished.
        final String refresh = HomeActivity.NoErrorAppConstantsRefreshCallback.class.getName();
        assertTrue(AppStart.waitFor(
                () -> null == home.getSupportFragmentManager().findFragmentByTag(refresh)));

        // The network is back: a fresh server, which knows the user by a new log-in.
        final ApiServer back = ApiServer.start(ApiServer.DEFAULT_PORT);
        try {
            // The new server holds none of the earlier state, so the user logs in again.
            api.logIn("pat@example.com", "secret123");
            AppStart.tap(AppStart.openDrawer(home), "Rewards");
            final Activity rewards = AppStart.started();
            // The reward row appears only if the screen still found stored constants after the
            // failed refresh.
            assertTrue(AppStart.waitFor(() -> AppStart.row(rewards, "Free drink") != null));
        } finally {
            back.stop();
        }
    }

    /**
     * Reads a TextView's text as a String, so it can be compared with assertEquals.
     */
    private static String text(final ModularRewardsActivity screen, final int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
