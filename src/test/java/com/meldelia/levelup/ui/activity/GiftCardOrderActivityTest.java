/*
 * Fills the gift card order form with a chosen dollar amount and a fixed postal code, then presses
 * next. From there a test either confirms the order and checks the server's gift_card_value_orders
 * table, or checks that a zero amount stops at the form with an error. openForm does the shared
 * log-in, launch and next-press, so each test begins right after the form was submitted.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.giftcard.AbstractGiftCardOrderConfirmationFragment;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ordering a gift card: the amount in dollars, the confirmation, the order on the server; an
 * amount of zero goes no further than the form.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardOrderActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Waits for the amount field before typing, because the form can appear after setup returns.
     * The postal code is the same in both tests, so only the amount decides whether validation
     * passes.
     */
    private GiftCardOrderActivity openForm(final String amount) {
        api.logIn("pat@example.com", "secret123");
        final GiftCardOrderActivity screen = Robolectric.buildActivity(GiftCardOrderActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_gift_card_order))
                .setup().get();
        assertTrue(AppStart.waitFor(
                () -> screen.findViewById(R.id.levelup_gift_card_order_amount) != null));
        ((EditText) screen.findViewById(R.id.levelup_gift_card_order_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.levelup_gift_card_order_postal_code)).setText("02110");
        screen.findViewById(R.id.levelup_gift_card_order_next_button).performClick();
        return screen;
    }

    @Test
    public void aConfirmedOrderIsPlacedOnTheServerForTheAmountInDollars() {
        final GiftCardOrderActivity screen = openForm("25");
        // The confirm button only appears once next has been accepted, so the test waits for it
        // before clicking.
        assertTrue(AppStart.waitFor(() -> screen.findViewById(
                R.id.levelup_gift_card_order_confirmation_button) != null));
        screen.findViewById(R.id.levelup_gift_card_order_confirmation_button).performClick();

        assertTrue(AppStart.waitFor(() -> screen.findViewById(
                R.id.levelup_gift_card_order_success_message) != null));
        // Worked number: "25" typed as dollars must be stored as a value_amount of 2500, which is
        // 100 times the amount, while the success message still shows 25.
        assertEquals(1, api.server().store().rows("gift_card_value_orders").size());
        assertEquals(2500, api.server().store().rows("gift_card_value_orders").get(0)
                .get("value_amount").getAsLong());
        assertTrue(((TextView) screen.findViewById(R.id.levelup_gift_card_order_success_message))
                .getText().toString().contains("25"));
    }

    @Test
    public void aGiftCardOfZeroIsMarkedOnTheFormAndNotConfirmed() {
        final GiftCardOrderActivity screen = openForm("0");

        // A zero amount sets the amount field's error to the form's error string. The missing
        // confirmation fragment and the empty order table show that nothing went further.
        assertEquals(context.getString(R.string.levelup_gift_card_order_amount_error),
                ((EditText) screen.findViewById(R.id.levelup_gift_card_order_amount)).getError());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(
                AbstractGiftCardOrderConfirmationFragment.class.getName()));
        assertTrue(api.server().store().rows("gift_card_value_orders").isEmpty());
    }
}
