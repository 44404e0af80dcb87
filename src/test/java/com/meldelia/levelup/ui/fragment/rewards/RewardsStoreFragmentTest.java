package com.meldelia.levelup.ui.fragment.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.ConfirmRewardActivity;
import com.meldelia.levelup.ui.activity.PurchaseRewardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A reward picked in the rewards store is bought once confirmed: the purchase on the server and
 * the confirmation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsStoreFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aRewardPickedInTheStoreIsBoughtAndConfirmed() {
        api.logIn("pat@example.com", "secret123");
        // Home, where the user comes from, stores the app constants that name the merchant.
        api.storeAppConstants();
        final FragmentActivity store = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        store.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RewardsStoreFragment()).commitNow();
        final RecyclerView list = store.findViewById(R.id.levelup_rewards_store_recycler_view);

        assertTrue(AppStart.waitFor(() -> list.getChildCount() == 2));
        list.getChildAt(1).performClick();
        final Intent purchase = Shadows.shadowOf(store).getNextStartedActivity();
        assertEquals(context.getString(R.string.levelup_activity_purchase_reward),
                purchase.getAction());
        final PurchaseRewardActivity screen =
                Robolectric.buildActivity(PurchaseRewardActivity.class, purchase).setup().get();
        screen.findViewById(R.id.levelup_purchase_reward_details_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppStart.waitFor(screen::isFinishing));
        final JsonObject bought = api.server().store().rows("reward_purchases").get(0);
        assertEquals(1, bought.get("purchasable_reward_id").getAsLong());
        assertEquals(1000, bought.get("price_amount").getAsLong());
        assertEquals(1, bought.get("_user_id").getAsLong());
        final ConfirmRewardActivity confirmation = Robolectric.buildActivity(
                ConfirmRewardActivity.class, Shadows.shadowOf(screen).getNextStartedActivity())
                .setup().get();
        assertEquals(context.getString(R.string.levelup_title_purchase_reward_confirmation),
                confirmation.getTitle().toString());
    }
}
