package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.MerchantRewardRequestFactory;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.RewardRefreshCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A merchant's reward in its details: the switch pauses it on the server, and passing it on takes
 * it from the user and shows the link on the confirmation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferRewardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aRewardIsPausedThenPassedOnByItsLink() {
        api.logIn("pat@example.com", "secret123");
        // The merchant rewards screen stores the rewards it loads.
        final LevelUpRequest request = new MerchantRewardRequestFactory(context,
                new RequestFactory()).createRewardListRequest(101, null);
        final Intent intent = new Intent(context, TransferRewardActivity.class);
        intent.putExtra(TransferRewardActivity.getRewardKey(), new RewardRefreshCallback(request,
                "rewards").processResponse(context, LevelUpConnection.newInstance(context)
                .send(request)).get(0));
        intent.putExtra(AbstractRewardDetailsActivity.getMerchantIdExtra(), 101L);
        final TransferRewardActivity screen =
                Robolectric.buildActivity(TransferRewardActivity.class, intent).setup().get();

        ((SwitchCompat) screen.findViewById(R.id.levelup_transfer_reward_details_pause_switch))
                .performClick();
        assertTrue(AppStart.waitFor(() -> api.server().store().rows("rewards").get(1)
                .get("paused").getAsBoolean()));

        screen.findViewById(R.id.levelup_transfer_reward_details_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.waitFor(screen::isFinishing));
        final JsonObject transfer = api.server().store().rows("reward_transfers").get(0);
        assertFalse(api.server().store().rows("rewards").get(1).has("_user_id"));
        final ConfirmRewardActivity confirmation = Robolectric.buildActivity(
                ConfirmRewardActivity.class, Shadows.shadowOf(screen).getNextStartedActivity())
                .setup().get();
        assertEquals(transfer.get("transfer_url").getAsString(), ((TextView) confirmation
                .findViewById(R.id.levelup_confirm_reward_message)).getText().toString());
    }
}
