/*
 * Drives the order-ahead screen in Robolectric against the test API server. Both tests start a
 * pickup order through the helper object borrowed from OrderAheadActivityTest and then tap
 * delivery. One checks the activities started afterwards, the other the way back to pickup. Every
 * button lookup goes through shown, so a view that exists but is hidden counts as absent.
 */
package com.meldelia.levelup.ui.activity;

import static com.meldelia.levelup.start.AppStart.texts;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The classic landing page's pickup and delivery buttons, on the order-ahead screen started as in
 * {@link OrderAheadActivityTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAheadDeliveryTest {
    /**
     * Built only to reuse its startPickupOrderAt helper and its server rule; JUnit does not run
     * that class's tests from this field.
     */
    private final OrderAheadActivityTest classic = new OrderAheadActivityTest();

    /**
     * Taken from the helper rather than made anew, so the rule JUnit starts here is the same
     * server the helper's requests reach.
     */
    @Rule
    public final ApiServerRule api = classic.api;

    @Test
    public void deliveryShowsTheUsersAddressRatherThanTheAddAddressScreen() {
        chooseDelivery();

        final String addAddress = RuntimeEnvironment.getApplication()
                .getString(R.string.levelup_activity_add_delivery_address);
        // Drains every activity started so far, ending when the queue returns null, so none of
        // them, not only the latest, may carry the add-address action.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null; ) {
            assertTrue(next.toString(), !addAddress.equals(next.getAction()));
        }
    }

    @Test
    public void pickupAfterDeliveryLandsOnAPickupLocation() {
        final OrderAheadActivity screen = chooseDelivery();
        // The address picker may stand in for the landing page: the user takes the address.
        if (shown(screen, R.id.levelup_order_ahead_landing_page_pickup_button) == null) {
            // Clicks the first address row, which needs the list to have laid out at least one
            // child.
            final ListView addresses = screen.findViewById(android.R.id.list);
            addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        }
        // Waits for pickup to be both shown and enabled before the click below.
        assertTrue(AppStart.waitFor(() -> shown(screen,
                R.id.levelup_order_ahead_landing_page_pickup_button) != null
                && shown(screen, R.id.levelup_order_ahead_landing_page_pickup_button).isEnabled()));
        shown(screen, R.id.levelup_order_ahead_landing_page_pickup_button).performClick();

        // The landing page of a pickup order, which shows only with a location, offers delivery.
        assertTrue(AppStart.waitFor(() -> shown(screen,
                R.id.levelup_order_ahead_landing_page_delivery_button) != null
                && shown(screen, R.id.levelup_order_ahead_landing_page_delivery_button).isEnabled()));
    }

    /** Lands on the landing page of a pickup order and chooses delivery there. */
    private OrderAheadActivity chooseDelivery() {
        // Starts a pickup order at location 1001 through the helper, which returns the running
        // screen.
        final OrderAheadActivity screen = classic.startPickupOrderAt(1001);
        assertTrue(AppStart.waitFor(() -> null != shown(screen,
                R.id.levelup_order_ahead_landing_page_delivery_button)));
        shown(screen, R.id.levelup_order_ahead_landing_page_delivery_button).performClick();
        // The text "Office" appearing on the screen is taken as the sign that the delivery step
        // has shown the user's address.
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Office")));
        return screen;
    }

    /**
     * Returns the view only when it exists and isShown, which also requires every ancestor to be
     * visible; otherwise null, which the waits treat as not there yet.
     */
    private static View shown(final OrderAheadActivity screen, final int id) {
        final View view = screen.findViewById(id);
        return view != null && view.isShown() ? view : null;
    }
}
