/*
 * Drives the order-ahead menu screen under Robolectric with a logged-in user and a device location
 * set. The first test opens a category and then an item, and checks the intent the item starts,
 * including its id. It then backs out through the category page until the screen finishes. The
 * second test adds an item on a separate item screen while the menu is paused. The resumed menu
 * must show the total on a button that starts the review screen.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view;

import static com.meldelia.levelup.start.AppStart.find;
import static com.meldelia.levelup.start.AppStart.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivity;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The newer order-ahead menu, in the list mode the flags ship: the nearby location's menu, an item
 * opening its screen, and the cart total with its review button.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAheadMenuActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void theNearbyMenuShowsItsCategoriesAnItemOpensItsScreenAndBackLeaves() {
        // The login and the location must be in place before setup(), because setup() already
        // takes the activity through onCreate, onStart and onResume.
        api.logIn("pat@example.com", "secret123");
        // Next to the seed's downtown location.
        HostApplication.setDeviceLocation(42.3555, -71.0565);
        final Activity screen = Robolectric.buildActivity(OrderAheadMenuActivity.class,
                IntentFactory.create(context, R.string.levelup_activity_order_ahead_menu))
                .setup().get();

        // The result of waitFor is asserted, so a menu that never shows the category fails the
        // test at this line.
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Coffee")));
        assertTrue(texts(screen).contains("Bakery"));
        click(screen, "Coffee");
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Latte")));
        click(screen, "Latte");

        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns. The one-element array is needed
        // because the lambda cannot assign a local that is not effectively final.
        assertTrue(AppStart.waitFor(() ->
                (started[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(context.getString(R.string.levelup_activity_menu_item), started[0].getAction());
        // The id is read under whichever key the extras' key set yields first. That is the right
        // key only while the intent carries a single extra; the Latte row must give 2001.
        assertEquals(2001L, started[0].getLongExtra(
                started[0].getExtras().keySet().iterator().next(), 0));

        // Back steps back through the list's pages and then leaves the screen.
        screen.onBackPressed();
        // The first back must leave the item list and show the category page again, where Bakery
        // is listed.
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Bakery")));
        screen.onBackPressed();
        assertTrue(AppStart.waitFor(screen::isFinishing));
    }

    @Test
    public void theListShowsTheCartTotalAndItsButtonOpensTheReview() {
        api.logIn("pat@example.com", "secret123");
        HostApplication.setDeviceLocation(42.3555, -71.0565);
        final ActivityController<OrderAheadMenuActivity> controller = Robolectric.buildActivity(
                OrderAheadMenuActivity.class,
                IntentFactory.create(context, R.string.levelup_activity_order_ahead_menu)).setup();
        final Activity screen = controller.get();
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Coffee")));
        // A drip coffee added on its menu item screen, over the menu.
        controller.pause();
        // Pausing here and resuming later give the menu the lifecycle it gets when the item screen
        // covers it. The total is looked for only after the resume.
        final Intent item = IntentFactory.create(context, R.string.levelup_activity_menu_item);
        // The item's add button must show $2.50, and the review button later shows the same
        // amount, since this is the only item in the cart.
        MenuItemActivity.putMenuItemId(item, 2002L);
        final Activity itemScreen =
                Robolectric.buildActivity(MenuItemActivity.class, item).setup().get();
        assertTrue(AppStart.waitFor(() -> texts(itemScreen).contains("Add to order ($2.50)")));
        find(itemScreen.getWindow().getDecorView(), "Add to order ($2.50)").performClick();
        assertTrue(AppStart.waitFor(itemScreen::isFinishing));
        controller.resume();

        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Review order ($2.50)")));
        find(screen.getWindow().getDecorView(), "Review order ($2.50)").performClick();
        final Intent[] started = new Intent[1];
        assertTrue(AppStart.waitFor(() ->
                (started[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(context.getString(R.string.levelup_activity_review_order),
                started[0].getAction());
    }

    /** Clicks the shown row whose text is the given one. */
    private static void click(final Activity screen, final String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        // The view found is often a label inside a row, so this climbs to the nearest clickable
        // ancestor. A null from find, or reaching the window's root without a clickable view,
        // makes this throw instead.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
