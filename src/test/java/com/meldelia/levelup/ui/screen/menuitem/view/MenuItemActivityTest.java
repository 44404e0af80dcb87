/*
 * Drives the menu item screen the way the app reaches it. A helper logs in, sets the device
 * location and opens the order-ahead menu so that it loads the nearby location's menu; only then
 * does it build MenuItemActivity with an item id in its intent. The tests click the quantity,
 * option and add buttons, poll the add button's price text and whether the screen is finishing,
 * and then read the cart table. The class-wide h2000dp qualifier gives a tall screen; one test
 * replaces it with a small screen so the list must scroll.
 */
package com.meldelia.levelup.ui.screen.menuitem.view;

import static com.meldelia.levelup.start.AppStart.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.HostApplication;
import com.meldelia.levelup.core.storage.provider.CartItemsContract;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.OrderAheadMenuActivity;
import com.meldelia.levelup.ui.util.IntentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The menu item screen, opened from the order-ahead menu as its router opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MenuItemActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aChosenOptionIsPricedAndAddingStoresTheCartLine() {
        final Activity screen = openMenuItem(2001L);
        final TextView add = screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_add_to_cart);
        // The option rows appear only after the item loads, so the test waits for the Large text
        // before it reads the price.
        assertTrue(AppStart.waitFor(() -> find(screen.getWindow().getDecorView(), "Large") != null));
        assertEquals("Add to order ($4.00)", add.getText().toString());
        assertEquals("Latte", screen.getTitle().toString());

        // The option is chosen once two are counted: the line is two large lattes.
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_quantity_add).performClick();
        // One plus makes the quantity two, which doubles $4.00 to $8.00.
        assertTrue(AppStart.waitFor(() -> "Add to order ($8.00)".contentEquals(add.getText())));
        ((View) find(screen.getWindow().getDecorView(), "Large").getParent()).performClick();
        // Large adds $1.50 for the two lattes, which gives $9.50.
        assertTrue(AppStart.waitFor(() -> "Add to order ($9.50)".contentEquals(add.getText())));
        add.performClick();

        // Adding stores the line and finishes the screen, so the test waits for finishing before
        // it reads the cart.
        assertTrue(AppStart.waitFor(screen::isFinishing));
        try (Cursor cart = context.getContentResolver().query(CartItemsContract.getContentUri(
                context), new String[] {"menu_item_id", "amount", "quantity"}, null, null, null)) {
            assertEquals(1, cart.getCount());
            cart.moveToFirst();
            assertEquals(2001L, cart.getLong(0));
            // The amount column holds the line total in cents, so $9.50 is stored as 950 and not
            // as the price of one latte.
            assertEquals(950L, cart.getLong(1));
            assertEquals(2, cart.getInt(2));
        }
    }

    @Test
    public void plusAndMinusChangeTheQuantityThatIsAdded() {
        final Activity screen = openMenuItem(2002L);
        assertTrue(AppStart.waitFor(() -> null != screen.findViewById(
                R.id.levelup_order_ahead_menu_item_detail_quantity_add)));
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_quantity_add).performClick();
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_quantity_add).performClick();
        // Starting from a quantity of one, two pluses and one minus leave a quantity of two.
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_quantity_remove).performClick();
        assertTrue(AppStart.waitFor(() -> "2".contentEquals(((TextView) screen.findViewById(
                R.id.levelup_order_ahead_menu_item_detail_quantity_text)).getText())));
        assertEquals("Add to order ($5.00)", ((TextView) screen.findViewById(
                R.id.levelup_order_ahead_menu_item_detail_add_to_cart)).getText().toString());

        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_add_to_cart).performClick();
        assertTrue(AppStart.waitFor(screen::isFinishing));
        try (Cursor cart = context.getContentResolver().query(CartItemsContract.getContentUri(
                context), new String[] {"quantity", "amount"}, null, null, null)) {
            cart.moveToFirst();
            assertEquals(2, cart.getInt(0));
            // The line's amount is what the review adds up: two drip coffees at 2.50.
            assertEquals(500, cart.getLong(1));
        }
    }

    /**
     * The 320 by 470 dp screen replaces the class qualifier, so the detail list has to scroll.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aRequiredChoiceLeftUnmadeIsScrolledToAndNothingIsAdded() {
        final Activity screen = openMenuItem(2103L);
        final RecyclerView list = screen.findViewById(
                R.id.levelup_fragment_order_ahead_menu_item_detail_recycler);
        assertTrue(AppStart.waitFor(() -> list.getAdapter().getItemCount() > 0));
        // Scrolled to the counter, the required group's header is cut off at the top.
        list.scrollBy(0, 2000);
        // Scrolling 2000 pixels down pushes the row holding the Spread: header above the list's
        // top edge, which gives it a negative top.
        assertTrue(AppStart.waitFor(() -> list.findContainingItemView(find(list, "Spread:")).getTop() < 0));

        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_add_to_cart).performClick();
        // Tapping add while the required choice is unmade scrolls that header's row back to the
        // top edge, at top 0, and keeps the screen open.
        assertTrue(AppStart.waitFor(() -> list.findContainingItemView(find(list, "Spread:")).getTop() == 0));
        assertFalse(screen.isFinishing());

        ((View) find(list, "Butter").getParent()).performClick();
        // Once Butter is chosen the add goes through, and the cart holds the single line.
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_add_to_cart).performClick();
        assertTrue(AppStart.waitFor(screen::isFinishing));
        try (Cursor cart = context.getContentResolver().query(CartItemsContract.getContentUri(
                context), new String[] {"menu_item_id"}, null, null, null)) {
            assertEquals(1, cart.getCount());
        }
    }

    @Test
    public void anItemThatCannotBeLoadedClosesTheScreen() {
        // No menu screen has chosen the cart's location, so the item can't be found.
        api.logIn("pat@example.com", "secret123");
        final Intent intent = IntentFactory.create(context, R.string.levelup_activity_menu_item);
        MenuItemActivity.putMenuItemId(intent, 2001L);
        final Activity screen = Robolectric.buildActivity(MenuItemActivity.class, intent).setup().get();
        // The screen finishes on its own, without any click, when it cannot load the item.
        assertTrue(AppStart.waitFor(screen::isFinishing));
    }

    /** Opens the menu item from the menu screen, which loads the nearby location's menu. */
    private Activity openMenuItem(final long menuItemId) {
        api.logIn("pat@example.com", "secret123");
        // Sets the device location that the menu screen uses to find a nearby location.
        HostApplication.setDeviceLocation(42.3555, -71.0565);
        // The menu screen loads the nearby location's menu and makes it the cart's location.
        final Activity menu = Robolectric.buildActivity(OrderAheadMenuActivity.class,
                IntentFactory.create(context, R.string.levelup_activity_order_ahead_menu))
                .setup().get();
        // The menu counts as loaded once the text Coffee shows, and the item screen is built only
        // after that.
        assertTrue(AppStart.waitFor(() -> find(menu.getWindow().getDecorView(), "Coffee") != null));

        final Intent intent = IntentFactory.create(context, R.string.levelup_activity_menu_item);
        MenuItemActivity.putMenuItemId(intent, menuItemId);
        // The helper returns right after setup, so each test still waits for the item's rows to
        // appear.
        return Robolectric.buildActivity(MenuItemActivity.class, intent).setup().get();
    }
}
