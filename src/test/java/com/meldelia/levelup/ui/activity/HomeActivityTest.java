package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        api.storeUser();
        HostApplication.setDeviceLocation(42.3555, -71.0565);
        final Activity home = AppStart.launch();
        assertEquals(HomeActivity.class, home.getClass());

        final DrawerLayout drawer = home.findViewById(R.id.levelup_drawer_layout);
        tap(openDrawer(home), "History");
        assertTrue(drawn(home, () -> !drawer.isDrawerOpen(GravityCompat.START)));
        assertEquals(TransactionHistoryActivity.class, AppStart.started().getClass());

        tap(openDrawer(home), "Nearby locations");
        final Activity nearby = AppStart.started();
        assertEquals(LocationsListActivity.class, nearby.getClass());

        final ListView list = nearby.findViewById(android.R.id.list);
        assertTrue(AppStart.waitFor(() -> list.getCount() == 4 && list.getChildCount() > 0));
        tap(list, "Corner Bakery Downtown");
        final Activity details = AppStart.started();
        assertEquals(LocationFullDetailsActivity.class, details.getClass());
        final View orderAhead = details.findViewById(R.id.levelup_location_full_details_order_ahead);
        assertTrue(AppStart.waitFor(() -> AppStart.texts(details).contains("1 Federal St")
                && orderAhead.isShown()));
        orderAhead.performClick();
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

        tap(openDrawer(home), "Pickup or delivery");
        final Activity landing = AppStart.started();
        assertTrue(AppStart.waitFor(
                () -> AppStart.texts(landing).contains("Corner Bakery Somerville")));
        assertTrue(AppStart.texts(landing).contains("Every day 6am-8pm"));
    }

    /** Presses the action bar's home button and waits for the drawer to open. */
    private static ListView openDrawer(final Activity home) {
        final Toolbar bar = home.findViewById(R.id.action_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        final DrawerLayout drawer = home.findViewById(R.id.levelup_drawer_layout);
        assertTrue(drawn(home, () -> drawer.isDrawerOpen(GravityCompat.START)));
        return home.findViewById(R.id.levelup_drawer_list);
    }

    /** Draws the screen a frame at a time, as the drawer slides only when drawn. */
    private static boolean drawn(final Activity screen, final BooleanSupplier condition) {
        final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return AppStart.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.getWindow().getDecorView().draw(frame);
            return condition.getAsBoolean();
        });
    }

    private static void tap(final ListView list, final String text) {
        final View row = AppStart.find(list, text);
        final int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
