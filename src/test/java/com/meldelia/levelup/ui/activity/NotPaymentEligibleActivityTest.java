/*
 * Walks the not-payment-eligible screen through the whole loop between the code screen and the
 * add-card screen, driving each activity by hand, since Robolectric only records the activities an
 * app starts. The code screen, with the user ineligible, starts this screen for a result. This
 * screen shows the server's reason and opens add card. Once a card is saved and the screen
 * resumes, it finishes with RESULT_OK, which the test hands back to the code screen so that it
 * shows the code. Each screen is paused and stopped before the next is built and restarted
 * afterwards, in the order Android uses.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The not-payment-eligible screen tells a user without a card why they can't pay, opens the
 * add-card screen, and closes once a card makes them eligible, back to the code.
 */
@RunWith(RobolectricTestRunner.class)
public class NotPaymentEligibleActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void showsTheServersReasonAndPayShowsTheCodeOnceACardIsAdded() {
        api.logIn("pat@example.com", "secret123");
        // Pat removes the payment method, as the select-payment-type screen does.
        LevelUpConnection.newInstance(context).send(new ApiRequest(context, HttpMethod.DELETE,
                "v15", "payment_method", null, null, new RequestFactory()));
        final ActivityController<LevelUpCodeActivityB> pay =
                Robolectric.buildActivity(LevelUpCodeActivityB.class).setup();
        // The wait ends once the code screen has started its next screen for a result.
        assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(pay.get())
                .peekNextStartedActivityForResult() != null));
        final Intent toScreen = Shadows.shadowOf(pay.get()).getNextStartedActivity();
        // Built from a copy of the started intent, so the original stays as sent for receiveResult
        // to match later.
        final ActivityController<NotPaymentEligibleActivity> controller =
                Robolectric.buildActivity(NotPaymentEligibleActivity.class, new Intent(toScreen))
                        .setup();
        final Activity screen = controller.get();
        final TextView message = screen.findViewById(R.id.levelup_not_payment_eligible_message);
        assertTrue(AppStart.waitFor(() -> message.getText().toString()
                .startsWith("Add a credit card")));

        AppStart.find(screen.getWindow().getDecorView(), "Add a card").performClick();
        // The screen is paused and stopped as it would be under the add-card screen.
        controller.pause().stop();
        final Activity addCard = AppStart.started();
        assertEquals(context.getString(R.string.levelup_activity_add_card),
                addCard.getIntent().getAction());
        // An expiry two years after the current year keeps the card valid whenever the test runs.
        AddCreditCardActivityTest.fill(addCard, "4111111111111111",
                Calendar.getInstance().get(Calendar.YEAR) + 2);
        assertTrue(AppStart.waitFor(addCard::isFinishing));
        // Brings the screen back to the front, as Android does once add card closes; its finish is
        // awaited after this.
        controller.restart().resume();

        assertTrue(AppStart.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // Delivers this screen's result to the code screen under the intent it started, as Android
        // would.
        Shadows.shadowOf(pay.get()).receiveResult(toScreen, Activity.RESULT_OK, null);
        // showsCode comes from the code screen's own test.
        assertTrue(AppStart.waitFor(() -> LevelUpCodeActivityBTest.showsCode(pay.get())));
    }
}
