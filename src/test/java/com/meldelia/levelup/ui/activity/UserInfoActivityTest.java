package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.Shadows;

/**
 * A user without a phone number is sent from a navigation screen to the phone-number screen (the
 * user info form); saving sends the user update, which the server stores.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aMissingPhoneNumberIsAskedForAndSaved() {
        api.logIn("sam@example.com", "secret456");
        final Activity navigation = Robolectric.buildActivity(NotPaymentEligibleActivity.class,
                IntentFactory.createIntent(context, R.string.levelup_activity_not_payment_eligible))
                .setup().get();

        assertTrue(AppStart.waitFor(navigation::isFinishing));
        final Intent next = Shadows.shadowOf(navigation).getNextStartedActivity();
        assertEquals(context.getString(R.string.levelup_activity_require_phone_number),
                next.getAction());
        final Activity screen = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        final EditText firstName = screen.findViewById(R.id.levelup_user_first_name);
        assertTrue(AppStart.waitFor(() -> firstName.getText().toString().equals("Sam")));

        ((EditText) screen.findViewById(R.id.levelup_user_phone)).setText("6175550123");
        screen.findViewById(android.R.id.button1).performClick();

        assertTrue(AppStart.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertTrue(api.server().store().row("users", 2).get("phone").getAsString()
                .replaceAll("\\D", "").equals("6175550123"));
    }
}
