/*
 * Exercises the saved-card screen against the test API server. Each test logs a user in, starts
 * PaymentMethodDetailActivity through IntentFactory and waits for the recycler list to fill. It
 * then taps the first row's delete button and reads both the screen and the server's store. The
 * first test adds a second card through the real request builder before the screen opens, so the
 * list holds two; the second works with the single row the list shows after login.
 * AppStart.waitFor polls, because loading and deleting finish after the click returns.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.builder.CreditCardRequestBuilder;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The saved cards (the multi-card list, by the flag): deleting the default card makes the other
 * one the default on the server, and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodDetailActivityTest {
    /**
     * Application context, used for building the request, the intent and the expected resource
     * strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void deletingTheDefaultCardPromotesTheOther() {
        api.logIn("pat@example.com", "secret123");
        // Sent before the activity starts, so the screen's first load already sees two cards.
        LevelUpConnection.newInstance(context).send(
                new CreditCardRequestBuilder(context, new RequestFactory()).newCreateCardRequest(
                        "5555555555554444", "123", "5", "2099", "", true, "02110"));
        final PaymentMethodDetailActivity screen = Robolectric.buildActivity(
                PaymentMethodDetailActivity.class, IntentFactory.createIntent(context,
                        R.string.levelup_activity_payment_method_detail)).setup().get();
        final RecyclerView list =
                screen.findViewById(R.id.levelup_fragment_payment_method_multicard_recycler_view);

        // Waits for both the adapter count and the laid-out child count to reach two, since
        // getChildAt(0) below needs a real row view.
        assertTrue(AppStart.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        // Deletes the first row; going by the dialog and the store checks below, that row is the
        // card ending 1111, and the new card ending 4444 remains.
        list.getChildAt(0).findViewById(
                R.id.levelup_fragment_payment_method_detail_card_delete_button).performClick();

        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected body is the format string filled with the deleted card's last four, 1111,
        // then the promoted card's, 4444.
        assertEquals(context.getString(R.string.levelup_multicard_dialog_body_payment_method_updated,
                "1111", "4444"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Reads the server's own table, so the checks cover what was stored and not only what the
        // screen shows.
        final List<JsonObject> cards = api.server().store().rows("credit_cards");
        assertEquals(1, cards.size());
        assertEquals("4444", cards.get(0).get("last_4").getAsString());
        assertTrue(cards.get(0).get("promoted").getAsBoolean());
        // The adapter has also dropped the deleted row, leaving one item.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void removingTheLastCardLeavesNoPaymentMethodOnResume() {
        api.logIn("pat@example.com", "secret123");
        final ActivityController<PaymentMethodDetailActivity> controller =
                Robolectric.buildActivity(PaymentMethodDetailActivity.class,
                        IntentFactory.createIntent(context,
                                R.string.levelup_activity_payment_method_detail)).setup();
        final PaymentMethodDetailActivity screen = controller.get();
        final RecyclerView list =
                screen.findViewById(R.id.levelup_fragment_payment_method_multicard_recycler_view);
        final View preference = screen.findViewById(
                R.id.levelup_fragment_payment_method_multicard_change_payment_preference_method_button);
        // Waits for the preference button to be visible and for exactly one row to be laid out
        // before deleting that row.
        assertTrue(AppStart.waitFor(() -> preference.isShown() && list.getChildCount() == 1));
        list.getChildAt(0).findViewById(
                R.id.levelup_fragment_payment_method_detail_card_delete_button).performClick();
        // An item count of zero shows the delete has reached the adapter.
        assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() == 0));

        // The dialog is expected only after this pause and resume, so it has to come from the
        // resume path finding no cards.
        controller.pause().resume();

        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("Add a credit card to pay with LevelUp.", ((TextView) ShadowDialog
                .getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // With no card left, the payment preference button is hidden as well.
        assertTrue(AppStart.waitFor(() -> !preference.isShown()));
    }
}
