/*
 * Drives the locations map screen against the rule's API server from a fixed device position, then
 * reads the rows of its sheet's RecyclerView. The tests check the row order, the two ways a chosen
 * location leaves the screen, and a failed search. Every test goes through openMap, which logs in,
 * stores the user and sets the device location before building the activity, and waits for the
 * list; name then reads one row of that list. Choosing a location sets a result for the caller
 * when the intent carries the order-ahead fulfillment type, and otherwise starts the order-ahead
 * screen.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.presenter.order.FulfillmentType;
import com.meldelia.levelup.ui.screen.map.view.MapActivity;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The locations map's sheet: the app's locations nearest to the device, and choosing one. The
 * host has no Google Play services, so no map is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsMapActivityTest {
    /**
     * The application context, used to build intents and resolve strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule and server.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void nearbyLocationsAreListedNearestFirst() {
        // The first two rows must be the two locations nearest this position, in order of
        // distance.
        final RecyclerView list = openMap(42.3625, -71.086,
                IntentFactory.create(context, R.string.levelup_activity_locations_map));
        assertEquals("Corner Bakery Kendall", name(list, 0));
        assertEquals("Corner Bakery Back Bay", name(list, 1));
    }

    @Test
    public void aLocationChosenForOrderAheadIsReturned() {
        final Intent intent = IntentFactory.create(context, R.string.levelup_activity_locations_map);
        // Marks the intent so the screen answers its caller with the chosen location instead of
        // starting order ahead.
        MapActivity.Companion.putFulfillmentType(intent, FulfillmentType.ORDER_AHEAD);
        final RecyclerView list = openMap(42.3625, -71.086, intent);

        // Row 0 is the nearest location, and its order-ahead button chooses it.
        list.getChildAt(0).findViewById(R.id.levelup_locations_map_details_order_ahead)
                .performClick();

        final ShadowActivity screen = shadowOf((Activity) list.getContext());
        // This choice sets RESULT_FIRST_USER rather than RESULT_OK, and the location rides in the
        // result intent as a parcelable.
        assertEquals(Activity.RESULT_FIRST_USER, screen.getResultCode());
        assertEquals(1003, ((Location) screen.getResultIntent()
                .getParcelableExtra(OrderAheadActivity.NEW_PICKUP_LOCATION_EXTRA)).getId());
    }

    @Test
    public void aLocationChosenFromTheMapStartsOrderAheadThere() {
        // A different device position puts another location first, so the started intent names
        // 1002 rather than 1003.
        final RecyclerView list = openMap(42.3505, -71.073,
                IntentFactory.create(context, R.string.levelup_activity_locations_map));

        list.getChildAt(0).findViewById(R.id.levelup_locations_map_details_order_ahead)
                .performClick();

        // Without a fulfillment type the tap starts an activity instead of setting a result.
        final Intent started = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(context.getString(R.string.levelup_activity_order_ahead),
                started.getAction());
        // The extra is read with a default of 0, so a missing extra fails the comparison instead
        // of throwing.
        assertEquals(1002, started.getLongExtra("com.meldelia.levelup.timescope.extra.LOCATION_ID", 0));
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() {
        final RecyclerView list = openMap(42.3625, -71.086,
                IntentFactory.create(context, R.string.levelup_activity_locations_map));
        // The list's context is the activity itself, so it can be cast to reach searchMenuItem.
        final LocationsMapActivity screen = (LocationsMapActivity) list.getContext();

        ((SearchView) screen.searchMenuItem.getActionView()).setQuery("Nowhere at all", true);

        // The host has no geocoder: the device's lookup of the place ends at its 15 s timeout.
        final BooleanSupplier failed = () -> context.getString(
                R.string.levelup_locations_map_search_failed)
                .equals(ShadowToast.getTextOfLatestToast());
        // Waiting twice lets the toast arrive across two of waitFor's waits, since the lookup can
        // outlast one.
        assertTrue(AppStart.waitFor(failed) || AppStart.waitFor(failed));
        // A failed search leaves the list as it was, nearest location first.
        assertEquals("Corner Bakery Kendall", name(list, 0));
    }

    /** Logs in with a stored user (as the start leaves it) and opens the map at a place. */
    private RecyclerView openMap(final double latitude, final double longitude,
            final Intent intent) {
        api.logIn("pat@example.com", "secret123");
        api.storeUser();
        HostApplication.setDeviceLocation(latitude, longitude);
        final Activity screen = Robolectric.buildActivity(LocationsMapActivity.class, intent)
                .setup().get();
        // A one-element array lets the lambda hand out the view it finds, since captured locals
        // must be effectively final.
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppStart.waitFor(() -> {
            list[0] = screen.findViewById(R.id.levelup_locations_map_recycler_view);
            // The wait ends once the adapter holds at least three locations and more than one row
            // is laid out, so rows 0 and 1 both have views for name to read.
            return list[0] != null && list[0].getAdapter() != null
                    && list[0].getAdapter().getItemCount() >= 3 && list[0].getChildCount() > 1;
        }));
        return list[0];
    }

    /**
     * getChildAt counts laid-out children, so row is a position among the rows on screen, which
     * matches the adapter position while the list sits at its top.
     */
    private static String name(final RecyclerView list, final int row) {
        return ((TextView) list.getChildAt(row)
                .findViewById(R.id.levelup_locations_map_details_name)).getText().toString();
    }
}
