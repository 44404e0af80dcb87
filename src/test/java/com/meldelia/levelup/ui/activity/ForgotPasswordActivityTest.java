/*
 * Drives the log-in screen into the forgot-password screen and checks that the reset reaches the
 * server. The email typed on log-in is carried in the started intent and appears pre-filled in the
 * next screen. Submitting it records exactly one password_resets row for the expected user.
 */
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting a forgotten password from the log-in screen's second button.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theTypedEmailIsSentAndTheServerRecordsTheReset() {
        final Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(android.R.id.text1)).setText("sam@example.com");
        // button2 starts the forgot-password screen. Robolectric only records that start, so the
        // intent is rebuilt into an activity below.
        login.findViewById(android.R.id.button2).performClick();
        final Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        final Activity forgot =
                Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

        assertEquals("sam@example.com",
                ((EditText) forgot.findViewById(android.R.id.text1)).getText().toString());
        forgot.findViewById(android.R.id.button1).performClick();

        // The toast and the store checks come only after the screen has finished, which is when
        // the test expects both to be in place.
        assertTrue(AppStart.waitFor(forgot::isFinishing));
        assertEquals(context.getString(R.string.levelup_reset_password_success),
                ShadowToast.getTextOfLatestToast());
        // Exactly one row is allowed, so a duplicate submit would also fail here. Its user_id must
        // equal 2, the account the typed email belongs to in this store.
        assertEquals(1, api.server().store().rows("password_resets").size());
        assertEquals(2L, api.server().store().rows("password_resets").get(0)
                .get("user_id").getAsLong());
    }
}
