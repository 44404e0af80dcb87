/*
 * Runs the select-payment-type screen under Robolectric against the fake server that ApiServerRule
 * provides. The test logs in and sets up the payment method detail screen first, then the select
 * screen. It waits for the remove controls to appear and taps remove, then checks that the screen
 * finishes and that the server's credit_cards table is empty.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Removing the payment method on the select-payment-type screen, once the saved cards screen has
 * loaded it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPaymentTypeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void removeDeletesThePaymentMethodOnTheServerAndCloses() {
        api.logIn("pat@example.com", "secret123");
        // The controller is discarded, so only what setting this screen up leaves behind matters
        // to the select screen built next.
        Robolectric.buildActivity(PaymentMethodDetailActivity.class, IntentFactory.createIntent(
                context, R.string.levelup_activity_payment_method_detail)).setup();
        final Activity screen = Robolectric.buildActivity(SelectPaymentTypeActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_select_payment_type))
                .setup().get();
        final View remove = screen.findViewById(R.id.levelup_payment_type_remove_container);

        // The remove container becomes visible only after an asynchronous load, so the click has
        // to wait for it.
        assertTrue(AppStart.waitFor(() -> remove.getVisibility() == View.VISIBLE));
        screen.findViewById(R.id.levelup_payment_type_remove).performClick();

        assertTrue(AppStart.waitFor(screen::isFinishing));
        // Zero rows shows that the delete reached the server, not just that the screen closed.
        assertEquals(0, api.server().store().rows("credit_cards").size());
    }
}
