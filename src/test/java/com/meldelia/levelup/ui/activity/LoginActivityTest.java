/*
 * Opens the log-in screen the way a user reaches it, through the landing's log-in button, and
 * checks the device's stored token and user after a good password, a wrong one and an empty email.
 * openLogin builds the screen from the intent the landing starts. submit types into the two fields
 * and presses the button. The rule's server checks the credentials and supplies the error text the
 * dialog shows.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.net.AccessTokenProvider;
import com.meldelia.levelup.core.storage.LocalPreferences;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging in with an email and password, from the logged-out landing's log-in button.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private Activity openLogin() {
        // Storing the seen flag first makes the launch skip the tutorial and land on the landing
        // screen.
        LocalPreferences.putBoolean(context, LoggedOutLandingActivity.KEY_TUTORIAL_SEEN, true);
        final Activity landing = AppStart.launch();
        landing.findViewById(R.id.levelup_logged_out_landing_login).performClick();
        // Robolectric only records the started intent, so the test builds the log-in activity from
        // it.
        final Intent intent = Shadows.shadowOf(landing).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void submit(final Activity login, final String email, final String password) {
        ((EditText) login.findViewById(android.R.id.text1)).setText(email);
        ((EditText) login.findViewById(android.R.id.text2)).setText(password);
        // text1 and text2 are the email and password fields, and button1 submits them.
        login.findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void logInStoresTheTokenAndUserAndFinishes() {
        final Activity login = openLogin();
        submit(login, "pat@example.com", "secret123");

        // waitFor lets the app run until the answer finishes the screen.
        assertTrue(AppStart.waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        final String token = AccessTokenProvider.getAccessToken(context);
        assertNotNull(token);
        // The token's record on the server names user 1, the account of the submitted email.
        assertEquals(1L, api.server().store().tokenInfo(token).get("user_id").getAsLong());
        assertEquals(1, api.storedUsers());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStoresNothing() {
        final Activity login = openLogin();
        submit(login, "pat@example.com", "wrong");

        // Only an AppCompat alert dialog ends this wait, so any other dialog shown earlier does
        // not count.
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog()
                instanceof android.support.v7.app.AlertDialog));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView message = dialog.findViewById(android.R.id.message);
        // The dialog shows the server's error text unchanged.
        assertEquals("The email or password is not correct.", message.getText().toString());
        assertNull(AccessTokenProvider.getAccessToken(context));
        // A failed log-in keeps the screen open for another try.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void anEmptyEmailIsMarkedAndNothingIsSent() {
        final Activity login = openLogin();
        submit(login, "", "secret123");
        // Idling the main looper runs the work the click posted, so the checks below see its
        // outcome.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNotNull(((EditText) login.findViewById(android.R.id.text1)).getError());
        // No dialog and no stored token show that the empty email stopped the attempt before any
        // answer.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(AccessTokenProvider.getAccessToken(context));
    }
}
