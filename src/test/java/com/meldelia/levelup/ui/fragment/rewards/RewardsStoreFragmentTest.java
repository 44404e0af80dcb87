/*
 * Covers buying a reward from the rewards store. openStore() logs in, stores the user and opens
 * the store from home's drawer, waiting until the reward row is listed. buy() opens that reward,
 * presses the details button and confirms the dialog. The tests then check either the purchase row
 * on the server and the confirmation screen, or the server's error message with no purchase
 * stored.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.ConfirmRewardActivity;
import com.meldelia.levelup.ui.activity.PurchaseRewardActivity;
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A reward picked in the rewards store, opened from home's drawer, is bought once confirmed: the
 * purchase on the server and the confirmation screen; a purchase the server refuses shows its
 * message and records nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsStoreFragmentTest {
    /**
     * Application context, used only to read the expected confirmation title.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /** Opens the store from home's drawer, with its reward listed. */
    private Activity openStore() {
        api.logIn("pat@example.com", "secret123");
        api.storeUser();
        AppStart.tap(AppStart.openDrawer(AppStart.launch()), "Rewards store");
        final Activity store = AppStart.started();
        assertTrue(AppStart.waitFor(() -> AppStart.row(store, "$10 gift") != null));
        return store;
    }

    /** Opens the reward from the store's list, then buys it and confirms. */
    private static PurchaseRewardActivity buy(final Activity store) {
        AppStart.row(store, "$10 gift").performClick();
        // started() returns the activity the row click launched; the cast fails if the row opened
        // some other screen.
        final PurchaseRewardActivity screen = (PurchaseRewardActivity) AppStart.started();
        screen.findViewById(R.id.levelup_purchase_reward_details_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    @Test
    public void aRewardPickedInTheStoreIsBoughtAndConfirmed() {
        final PurchaseRewardActivity screen = buy(openStore());

        // The purchase screen finishes only after a successful purchase, so this is the point at
        // which the server row must exist.
        assertTrue(AppStart.waitFor(screen::isFinishing));
        final JsonObject bought = api.server().store().rows("reward_purchases").get(0);
        // The stored purchase refers to reward 1, costs 1000 as the server stores the $10 gift's
        // price, and belongs to user 1.
        assertEquals(1, bought.get("purchasable_reward_id").getAsLong());
        assertEquals(1000, bought.get("price_amount").getAsLong());
        assertEquals(1, bought.get("_user_id").getAsLong());
        // After a success the purchase screen starts the confirmation screen.
        final ConfirmRewardActivity confirmation = (ConfirmRewardActivity) AppStart.started();
        assertEquals(context.getString(R.string.levelup_title_purchase_reward_confirmation),
                confirmation.getTitle().toString());
    }

    @Test
    public void aRewardNoLongerForSaleShowsTheServersMessageAndNothingIsBought() {
        final Activity store = openStore();
        // The reward is deleted after the store has listed it, so the client still offers it but
        // the server refuses the purchase.
        api.server().store().delete("purchasable_rewards", 1);
        final PurchaseRewardActivity screen = buy(store);

        // The refusal arrives asynchronously, so the test polls until the latest dialog shows the
        // server's message.
        assertTrue(AppStart.waitFor(() -> "No such reward for sale.".contentEquals(((TextView)
                ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())));
        // The progress dialog must be gone too, so the screen is not left blocked after the error.
        assertTrue(AppStart.waitFor(() -> null == screen.getSupportFragmentManager()
                .findFragmentByTag(ProgressDialogFragment.class.getName())));
        // A refused purchase leaves the purchase table empty.
        assertTrue(api.server().store().rows("reward_purchases").isEmpty());
    }
}
