/*
 * Launches the app through AppStart with a logged-in, stored user and drives the home screen's
 * drawer by the text of its entries, following each screen those entries start. The first test
 * goes from the drawer to history and to nearby locations, then into a location's full details.
 * There it checks that both action buttons scroll fully into view and where each one leads. The
 * second test checks that the pickup-or-delivery entry lands on a default location's name and
 * hours.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Home's drawer: the action bar's home button opens it, and its entries start the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theDrawerStartsItsScreensAndANearbyRowOpensItsFullDetails() {
        api.logIn("pat@example.com", "secret123");
        // Both the log-in and the stored user are set before launch; the assertion below confirms
        // that the launch ends on HomeActivity.
        api.storeUser();
        // The device location orders the nearby list, so it must be set before any list loads.
        HostApplication.setDeviceLocation(42.3555, -71.0565);
        final Activity home = AppStart.launch();
        assertEquals(HomeActivity.class, home.getClass());

        final DrawerLayout drawer = home.findViewById(R.id.levelup_drawer_layout);
        AppStart.tap(AppStart.openDrawer(home), "History");
        // The drawer is expected to close after a tap, and drawn waits for that before the started
        // screen is checked.
        assertTrue(AppStart.drawn(home, () -> !drawer.isDrawerOpen(GravityCompat.START)));
        assertEquals(TransactionHistoryActivity.class, AppStart.started().getClass());

        AppStart.tap(AppStart.openDrawer(home), "Nearby locations");
        final Activity nearby = AppStart.started();
        assertEquals(LocationsListActivity.class, nearby.getClass());

        final ListView list = nearby.findViewById(android.R.id.list);
        // Four locations must be loaded and at least one row laid out before a row can be tapped
        // by its text.
        assertTrue(AppStart.waitFor(() -> list.getCount() == 4 && list.getChildCount() > 0));
        AppStart.tap(list, "Corner Bakery Downtown");
        final Activity details = AppStart.started();
        assertEquals(LocationFullDetailsActivity.class, details.getClass());
        final View orderAhead = details.findViewById(R.id.levelup_location_full_details_order_ahead);
        assertTrue(AppStart.waitFor(() -> AppStart.texts(details).contains("1 Federal St")
                && orderAhead.isShown()));
        for (final int id : new int[] {R.id.levelup_location_full_details_order_ahead,
                R.id.levelup_location_full_details_gift_card_order}) {
            // Scrolled into the window, the whole button shows in it.
            final View button = details.findViewById(id);
            // The rect starts as the button's own bounds. requestRectangleOnScreen scrolls it into
            // view, and getGlobalVisibleRect then overwrites the rect with the visible part, so an
            // equal height means no part is clipped.
            final Rect shown = new Rect(0, 0, button.getWidth(), button.getHeight());
            button.requestRectangleOnScreen(shown, true);
            assertTrue(button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight());
        }
        orderAhead.performClick();
        // The order-ahead intent must carry the tapped location's id under this extra key; 0 is
        // returned if the extra is missing.
        assertEquals(1001, Shadows.shadowOf(details).getNextStartedActivity()
                .getLongExtra("com.meldelia.levelup.timescope.extra.LOCATION_ID", 0));
        details.findViewById(R.id.levelup_location_full_details_gift_card_order).performClick();
        assertEquals(GiftCardOrderActivity.class, AppStart.started().getClass());
    }

    @Test
    public void pickupOrDeliveryLandsOnTheDefaultLocation() {
        api.logIn("pat@example.com", "secret123");
        api.storeUser();
        final Activity home = AppStart.launch();

        AppStart.tap(AppStart.openDrawer(home), "Pickup or delivery");
        final Activity landing = AppStart.started();
        assertTrue(AppStart.waitFor(
                () -> AppStart.texts(landing).contains("Corner Bakery Somerville")));
        assertTrue(AppStart.texts(landing).contains("Every day 6am-8pm"));
    }
}
