package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.builder.CreditCardRequestBuilder;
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
import org.robolectric.android.controller.ActivityController;

/**
 * The not-payment-eligible screen tells a user without a card why they can't pay, and closes
 * once a card makes them eligible.
 */
@RunWith(RobolectricTestRunner.class)
public class NotPaymentEligibleActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void showsTheServersReasonUntilACardIsAdded() {
        api.logIn("pat@example.com", "secret123");
        // Pat removes the payment method, as the select-payment-type screen does.
        LevelUpConnection.newInstance(context).send(new ApiRequest(context, HttpMethod.DELETE,
                "v15", "payment_method", null, null, new RequestFactory()));
        final ActivityController<NotPaymentEligibleActivity> controller =
                Robolectric.buildActivity(NotPaymentEligibleActivity.class, IntentFactory
                        .createIntent(context, R.string.levelup_activity_not_payment_eligible))
                        .setup();
        final Activity screen = controller.get();
        final TextView message = screen.findViewById(R.id.levelup_not_payment_eligible_message);

        assertTrue(AppStart.waitFor(() -> message.getText().toString()
                .startsWith("Add a credit card")));
        assertFalse(screen.isFinishing());

        LevelUpConnection.newInstance(context).send(
                new CreditCardRequestBuilder(context, new RequestFactory()).newCreateCardRequest(
                        "4111111111111111", "123", "5", "2099", "", true, "02110"));
        controller.pause().resume();

        assertTrue(AppStart.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }
}
