/*
 * Loads the nearby locations list from the server and takes its first item's location. It passes
 * that location by intent to LocationDetailsActivity, then checks that the details screen shows
 * the expected name, phone and hours.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.location.LocationListItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Location details: a location the nearby list stored shows its name, phone and hours.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationDetailsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aStoredLocationShowsItsPhoneAndHours() {
        api.logIn("pat@example.com", "secret123");
        // With the device placed here, the first item is the nearest location, and the name check
        // at the end relies on that.
        HostApplication.setDeviceLocation(42.3555, -71.0565);
        final ListView list = Robolectric.buildActivity(LocationsListActivity.class).setup().get()
                .findViewById(android.R.id.list);
        assertTrue(AppStart.waitFor(() -> list.getCount() == 4));

        final Intent intent = new Intent(context, LocationDetailsActivity.class);
        // putLocationExtra is how the location object travels in the intent. The list item
        // supplies it, so the details screen gets the same object the list holds.
        LocationDetailsActivity.putLocationExtra(intent,
                ((LocationListItem) list.getItemAtPosition(0)).location);
        final Activity details = Robolectric.buildActivity(LocationDetailsActivity.class, intent)
                .setup().get();

        // The phone view is waited for, and its text compared inside the wait, because the details
        // can fill in after setup. The hours and name are then checked directly.
        assertTrue(AppStart.waitFor(() -> details.findViewById(R.id.levelup_location_phone) != null
                && "617-555-0101".equals(((TextView) details.findViewById(
                R.id.levelup_location_phone)).getText().toString())));
        assertEquals("Every day 7am-7pm", ((TextView) details.findViewById(
                R.id.levelup_location_hours)).getText().toString());
        assertEquals("Corner Bakery Downtown", ((TextView) details.findViewById(
                R.id.levelup_location_name)).getText().toString());
    }
}
