package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.GiftCard;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Sending a gift card as the rewards store starts it: a value, the recipient, the review, the
 * order on the server and the confirmation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGiftCardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aReviewedGiftCardIsOrderedForTheRecipientAndConfirmed() {
        api.logIn("pat@example.com", "secret123");
        final Intent intent =
                IntentFactory.createIntent(context, R.string.levelup_activity_send_gift_card);
        intent.putExtra(SendGiftCardActivity.getGetGiftCardKey(), new GiftCard(true, new MonetaryValue(0)));
        intent.putExtra(AbstractRewardDetailsActivity.getMerchantIdExtra(), 100L);
        final SendGiftCardActivity screen =
                Robolectric.buildActivity(SendGiftCardActivity.class, intent).setup().get();

        screen.findViewById(2500).performClick();
        screen.findViewById(R.id.levelup_send_gift_card_details_next_button).performClick();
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
        final JsonObject order = api.server().store().rows("gift_card_value_orders").get(0);
        assertEquals(2500, order.get("value_amount").getAsLong());
        assertEquals("sam@example.com", order.get("recipient_email").getAsString());
        assertEquals(100, order.get("merchant_id").getAsLong());
        final Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(context.getString(R.string.levelup_activity_confirm_reward), next.getAction());
        assertEquals(ConfirmRewardActivity.class, Robolectric.buildActivity(
                ConfirmRewardActivity.class, next).setup().get().getClass());
    }
}
