/*
 * Opens the landing screen for location 1001 as a logged-in user and first checks the pickup view:
 * the location's name, its hours line and the pickup label. Clicking the conveyance picker must
 * then switch the screen to delivery. The delivery label and the user's address, labelled Office,
 * must then be shown.
 */
package com.meldelia.levelup.ui.screen.timescope;

import static com.meldelia.levelup.start.AppStart.texts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

/** The landing of one location: its name and hours for pickup, the user's address for delivery. */
@RunWith(RobolectricTestRunner.class)
public class TimescopeLandingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void pickupShowsTheLocationAndItsHoursAndDeliveryTheUsersAddress() {
        api.logIn("pat@example.com", "secret123");
        final Intent intent =
                IntentFactory.create(context, R.string.levelup_activity_timescope_landing);
        // The extra's key is written out as a literal, so it must match exactly the key the screen
        // reads.
        intent.putExtra("com.meldelia.levelup.timescope.extra.LOCATION_ID", 1001L);
        final Activity screen =
                Robolectric.buildActivity(TimescopeLandingActivity.class, intent).setup().get();

        // Only the name is waited for; the hours and the pickup label must already be shown by
        // then.
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Corner Bakery Downtown")));
        assertTrue(texts(screen).contains("Every day 7am-7pm"));
        assertTrue(texts(screen).contains("Picking Up From:"));

        screen.findViewById(R.id.levelup_timescope_landing_fulfillment_conveyance_picker)
                .performClick();
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Delivering to:")));
        // The label and the address are each waited for on their own, so either one may appear
        // later than the other.
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Office")));
    }
}
