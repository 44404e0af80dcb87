package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(42.3555);
        device.setLongitude(-71.0565);
        device.setTime(System.currentTimeMillis());
        final LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);

        final Activity screen = Robolectric.buildActivity(LocationsListActivity.class).setup().get();

        final ListView list = screen.findViewById(android.R.id.list);
        assertTrue(AppStart.waitFor(() -> list != null && list.getCount() == 3
                && list.getChildCount() > 0));
        assertEquals("Corner Bakery Downtown", ((TextView) list.getChildAt(0)
                .findViewById(android.R.id.text1)).getText().toString());
    }
}
