/*
 * Declares a locations list activity whose getAnalyticsTracker returns the cafeteria-mode list
 * fragment, then builds it and sets merchant id 100 on that fragment. The test checks that
 * clicking the first location starts the full-details action, and that the details screen's
 * order-ahead button starts the order-ahead action.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractNearbyLocationsListFragment;
import com.meldelia.levelup.ui.fragment.CafeteriaModeLocationsListFragment;
import com.meldelia.levelup.ui.fragment.LevelUpLocationsListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Cafeteria mode: an app that shows its merchant's locations with the cafeteria-mode list (as
 * LocationsListActivity lets a subclass do) opens a location's full details from it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFullDetailsActivityTest {
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * The locations list with the cafeteria-mode fragment.
     */
    public static final class CafeteriaLocationsListActivity extends LocationsListActivity {
        /**
         * The fragment returned here is the one the screen shows, as the cast of the fragment
         * looked up in the test confirms.
         */
        @Override
        protected LevelUpLocationsListFragment getAnalyticsTracker() {
            return new CafeteriaModeLocationsListFragment();
        }
    }

    @Test
    public void aMerchantsLocationOpensItsFullDetailsWithCreditAndOrderAhead() {
        api.logIn("pat@example.com", "secret123");
        HostApplication.setDeviceLocation(42.3555, -71.0565);
        // The fragment is found under AbstractNearbyLocationsListFragment's class name as its tag
        // and cast to the cafeteria-mode type. setMerchantId is called after setup, and the list
        // is then waited on until it holds four locations.
        final Activity screen =
                Robolectric.buildActivity(CafeteriaLocationsListActivity.class).setup().get();
        ((CafeteriaModeLocationsListFragment) ((LocationsListActivity) screen)
                .getSupportFragmentManager().findFragmentByTag(
                        AbstractNearbyLocationsListFragment.class.getName())).setMerchantId(100L);
        final ListView list = screen.findViewById(android.R.id.list);
        assertTrue(AppStart.waitFor(() -> list.getCount() == 4));

        // performItemClick with a null view, position 0 and id 0 runs the list's item-click
        // handling as a tap on the first row would.
        list.performItemClick(null, 0, 0);
        final Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getString(R.string.levelup_activity_location_full_details),
                intent.getAction());
        final Activity details =
                Robolectric.buildActivity(LocationFullDetailsActivity.class, intent).setup().get();

        final View orderAhead = details.findViewById(R.id.levelup_location_full_details_order_ahead);
        // The order-ahead button is expected to become visible once the location loads, so the
        // test waits for that and the name together.
        assertTrue(AppStart.waitFor(() -> AppStart.texts(details).contains("Corner Bakery")
                && orderAhead.getVisibility() == View.VISIBLE));
        orderAhead.performClick();
        assertEquals(screen.getString(R.string.levelup_activity_order_ahead),
                shadowOf(details).getNextStartedActivity().getAction());
    }
}
