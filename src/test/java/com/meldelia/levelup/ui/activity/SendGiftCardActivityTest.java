/*
 * Walks the gift card flow from start to finish. The home drawer opens the rewards store, whose
 * row opens SendGiftCardActivity, and sendToSam then steps through the details, form and review
 * stages and reads the order the fake server stored. Both tests share openSendGiftCard and
 * sendToSam, so each test only chooses the value, either by tapping a preset or by typing digits.
 * The stages have to run in order, because each stage's views are looked up only after the
 * previous stage's next button has been clicked.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sending a gift card from the rewards store, opened from home's drawer: a value, the recipient,
 * the review, the order on the server and the confirmation screen; a typed amount.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGiftCardActivityTest {
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aReviewedGiftCardIsOrderedForTheRecipientAndConfirmed() {
        final SendGiftCardActivity screen = openSendGiftCard();
        // The test expects the view whose id is 2500 to be the preset that orders a value_amount
        // of 2500.
        screen.findViewById(2500).performClick();
        final JsonObject order = sendToSam(screen);

        assertEquals(2500, order.get("value_amount").getAsLong());
        assertEquals("sam@example.com", order.get("recipient_email").getAsString());
        assertEquals(100, order.get("merchant_id").getAsLong());
        assertEquals(ConfirmRewardActivity.class, AppStart.started().getClass());
    }

    @Test
    public void aTypedAmountReadsAsTheDollarsThatAreOrdered() {
        final SendGiftCardActivity screen = openSendGiftCard();
        final EditText custom =
                screen.findViewById(R.id.levelup_send_gift_card_details_custom_value);
        // Digits go in one at a time, as typing would, so the field reformats after each one; the
        // typed digits 4000 read as $40.00, so the last two digits are cents.
        for (final char digit : "4000".toCharArray()) {
            custom.append(String.valueOf(digit));
        }
        assertEquals("$40.00", custom.getText().toString());
        // After each reformat the caret stays at the end of the text, which is where the next
        // typed digit has to land.
        assertEquals(custom.length(), custom.getSelectionEnd());

        // The ordered amount is the typed digit string taken as cents, so $40.00 is sent as 4000.
        assertEquals(4000, sendToSam(screen).get("value_amount").getAsLong());
    }

    private SendGiftCardActivity openSendGiftCard() {
        api.logIn("pat@example.com", "secret123");
        api.storeUser();
        AppStart.tap(AppStart.openDrawer(AppStart.launch()), "Rewards store");
        final Activity store = AppStart.started();
        // The store's rows arrive asynchronously, so the row is looked up again after the wait
        // instead of being kept from inside the lambda.
        assertTrue(AppStart.waitFor(() -> AppStart.row(store, "Send a gift card") != null));
        AppStart.row(store, "Send a gift card").performClick();
        return (SendGiftCardActivity) AppStart.started();
    }

    /** Goes on from the chosen value to Sam's name and email, and confirms the review. */
    private JsonObject sendToSam(final SendGiftCardActivity screen) {
        screen.findViewById(R.id.levelup_send_gift_card_details_next_button).performClick();
        // Each stage's views appear only after the previous next button has been handled, so every
        // stage polls for one of its own views before it uses any of them.
        assertTrue(AppStart.waitFor(
                () -> screen.findViewById(R.id.levelup_send_gift_card_form_name) != null));
        ((EditText) screen.findViewById(R.id.levelup_send_gift_card_form_name)).setText("Sam");
        ((EditText) screen.findViewById(R.id.levelup_send_gift_card_form_email))
                .setText("sam@example.com");
        screen.findViewById(R.id.levelup_send_gift_card_form_next_button).performClick();
        assertTrue(AppStart.waitFor(() -> screen.findViewById(
                R.id.levelup_send_gift_card_review_confirm_button) != null));
        screen.findViewById(R.id.levelup_send_gift_card_review_confirm_button).performClick();
        assertTrue(AppStart.waitFor(() -> screen.isFinishing()));
        // get(0) relies on this being the only gift card order the server holds.
        return api.server().store().rows("gift_card_value_orders").get(0);
    }
}
