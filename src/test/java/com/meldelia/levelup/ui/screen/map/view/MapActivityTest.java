/*
 * Opens the map screen as the order-ahead flow does, with the ORDER_AHEAD fulfillment type in its
 * intent. The test waits for a location row to load, clicks that row's menu button and checks that
 * the screen finishes with RESULT_FIRST_USER and returns the picked location under the order-ahead
 * pickup extra.
 */
package com.meldelia.levelup.ui.screen.map.view;

import static com.meldelia.levelup.start.AppStart.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.OrderAheadActivity;
import com.meldelia.levelup.ui.presenter.order.FulfillmentType;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The map screen's location list, opened as the order-ahead screens open it to pick a location. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * Application context for building the map intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theAppsLocationsAreListedAndAMenuButtonReturnsItsLocation() {
        api.logIn("pat@example.com", "secret123");
        final Intent intent = IntentFactory.create(context, R.string.levelup_activity_map);
        // The fulfillment type decides how the list behaves; ORDER_AHEAD gives each location a
        // menu button.
        MapActivity.Companion.putFulfillmentType(intent, FulfillmentType.ORDER_AHEAD);
        final Activity screen = Robolectric.buildActivity(MapActivity.class, intent).setup().get();

        // Locations come from the server asynchronously, so the test waits for the named row.
        assertTrue(AppStart.waitFor(() -> row(screen, "Corner Bakery Downtown") != null));
        // A row labelled "Nearby" is also shown alongside the locations.
        assertTrue(row(screen, "Nearby") != null);
        row(screen, "Corner Bakery Downtown")
                .findViewById(R.id.levelup_map_item_location_menu_button).performClick();

        // The click finishes the screen synchronously, so no wait is needed.
        assertTrue(screen.isFinishing());
        // RESULT_FIRST_USER, not RESULT_OK, is the code the order-ahead screens receive with a
        // picked location.
        assertEquals(Activity.RESULT_FIRST_USER, Shadows.shadowOf(screen).getResultCode());
        final Location picked = Shadows.shadowOf(screen).getResultIntent()
                .getParcelableExtra(OrderAheadActivity.NEW_PICKUP_LOCATION_EXTRA);
        // The returned Location carries the id the server gives the clicked location.
        assertEquals(1001L, picked.getId());
    }
}
