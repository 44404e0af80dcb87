/*
 * Sets the device location, opens the nearby locations list against the rule's server, and checks
 * that the first laid-out row names the location expected to be nearest.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.start.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The nearby locations list: the app's locations from the server, nearest to the device first.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theNearestLocationComesFirst() {
        api.logIn("pat@example.com", "secret123");
        // The device location must be set before the screen is built, because it decides the
        // list's order.
        HostApplication.setDeviceLocation(42.3555, -71.0565);

        final Activity screen = Robolectric.buildActivity(LocationsListActivity.class).setup().get();

        final ListView list = screen.findViewById(android.R.id.list);
        // getCount counts the adapter's items. A child count above zero means at least one row
        // view exists, which getChildAt(0) below needs.
        assertTrue(AppStart.waitFor(() -> list != null && list.getCount() == 4
                && list.getChildCount() > 0));
        assertEquals("Corner Bakery Downtown", ((TextView) list.getChildAt(0)
                .findViewById(android.R.id.text1)).getText().toString());
    }
}
