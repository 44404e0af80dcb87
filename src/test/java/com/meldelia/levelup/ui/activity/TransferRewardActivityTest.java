/*
 * Follows one reward from the rewards list into its details screen, checking each action against
 * the fake server's rewards and reward_transfers tables. The pause switch is turned on and then
 * back off, and paused reads the first stored reward's flag after each step. The transfer button
 * and its confirmation dialog then pass the reward on, and the confirmation screen is checked for
 * the transfer link.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A reward tapped in the rewards screen, opened from home's drawer, in its details: the switch
 * pauses and resumes it on the server, and passing it on takes it from the user and shows the
 * link on the confirmation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferRewardActivityTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aTappedRewardIsPausedResumedThenPassedOnByItsLink() {
        api.logIn("pat@example.com", "secret123");
        api.storeUser();
        // The drawer entry labelled Rewards opens the list whose rows are polled below.
        AppStart.tap(AppStart.openDrawer(AppStart.launch()), "Rewards");
        final Activity rewards = AppStart.started();
        assertTrue(AppStart.waitFor(() -> AppStart.row(rewards, "Free drink") != null));
        AppStart.row(rewards, "Free drink").performClick();
        final TransferRewardActivity screen = (TransferRewardActivity) AppStart.started();

        final SwitchCompat pause =
                screen.findViewById(R.id.levelup_transfer_reward_details_pause_switch);
        pause.performClick();
        // Pausing is confirmed from the server's stored flag, not from the switch's own checked
        // state.
        assertTrue(AppStart.waitFor(() -> paused()));
        // A tap before the screen has the paused reward back is lost, and the switch goes off.
        assertTrue(AppStart.waitFor(() -> {
            // A poll taps again only while the switch is off, so a lost tap is retried without the
            // switch ever being flipped back to paused.
            if (!pause.isChecked()) {
                pause.performClick();
            }
            return !paused();
        }));

        // The positive button of the most recent dialog is the confirmation that sends the
        // transfer.
        screen.findViewById(R.id.levelup_transfer_reward_details_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.waitFor(screen::isFinishing));
        final JsonObject transfer = api.server().store().rows("reward_transfers").get(0);
        // The transferred reward no longer has a _user_id, which is how the test sees that it was
        // taken from the user.
        assertFalse(api.server().store().rows("rewards").get(0).has("_user_id"));
        // The confirmation screen must show exactly the transfer_url stored with the server's
        // transfer row.
        assertEquals(transfer.get("transfer_url").getAsString(), ((TextView) AppStart.started()
                .findViewById(R.id.levelup_confirm_reward_message)).getText().toString());
    }

    private boolean paused() {
        // Only the first stored reward is read, which is the one that was tapped.
        return api.server().store().rows("rewards").get(0).get("paused").getAsBoolean();
    }
}
