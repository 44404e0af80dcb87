/*
 * Opens the payment preference screen as a logged-in user, picks preload and confirms. It then
 * checks that the server store saved the choice on the user. The pick is retried inside the wait
 * because the options come from the server after the screen starts. The screen finishing after the
 * confirm click is the sign that saving is done.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
 * Choosing preload among the server's payment options; the server stores the preference.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPaymentPreferenceActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void choosingPreloadSavesItOnTheServer() {
        api.logIn("pat@example.com", "secret123");
        final Activity screen = Robolectric.buildActivity(SelectPaymentPreferenceActivity.class,
                IntentFactory.createIntent(context,
                        R.string.levelup_activity_select_payment_preference)).setup().get();
        final TextView description = screen.findViewById(android.R.id.text1);

        // The server offers instant billing, then preload: the second button is preload.
        assertTrue(AppStart.waitFor(() -> {
            screen.findViewById(android.R.id.button2).performClick();
            return description.getText().length() > 0;
        }));
        // button3 acts as the confirm action once preload is chosen.
        screen.findViewById(android.R.id.button3).performClick();

        // Waiting for isFinishing lets the save request complete before the store is read.
        assertTrue(AppStart.waitFor(screen::isFinishing));
        // Row 1 of users is the logged-in user, and the preference sits under its
        // _payment_preference object.
        final JsonObject pat = api.server().store().row("users", 1);
        assertTrue(pat.getAsJsonObject("_payment_preference").get("preload").getAsBoolean());
    }
}
