/*
 * Carries out the order ahead menu's navigation requests against the host activity held by the
 * ActivityNavigator. handle picks a branch by the event's subtype. The map, review order, edit
 * address and menu item screens are started as activities from intents made by createIntent. The
 * delivery address picker and the location list replace the menu container through showFragment.
 * Because showFragment puts each replacement on the back stack, a later Back event first pops that
 * picker and only finishes the activity once the back stack is empty.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view;

import android.content.Intent;
import android.support.v4.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.b.navigation.ActivityNavigator;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.common.navigation.NavigationHandler;
import com.meldelia.levelup.ui.util.MapTarget;
import com.meldelia.levelup.ui.presenter.order.FulfillmentType;
import com.meldelia.levelup.ui.screen.editdeliveryaddress.EditDeliveryAddressActivity;
import com.meldelia.levelup.ui.screen.map.view.MapActivity;
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivity;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuNavigationEvent;

/**
 * Turns each MenuNavigationEvent into an activity launch, a fragment shown in the content
 * container, or a back press. Subtypes not matched below are ignored.
 */
public final class MenuNavigationRouter implements NavigationHandler<MenuNavigationEvent> {
    /**
     * Holds no state and is built through the byte constructor, whose argument is ignored.
     */
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Both fragment destinations are placed into this one container.
     */
    private static final int contentContainerId = R.id.levelup_menu_container;
    /**
     * Supplies the intents, the launches, and the activity whose fragment manager and finish are
     * used below.
     */
    private final ActivityNavigator navigationHelper;

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * A null navigator throws here, so handle can use navigationHelper without a test.
     */
    public MenuNavigationRouter(ActivityNavigator activityNavigator) {
        Intrinsics.checkParameterIsNotNull(activityNavigator, "navigationHelper");
        this.navigationHelper = activityNavigator;
    }

    @Override
    public final void handle(MenuNavigationEvent obj) {
        // A null is rejected by the check that follows.
        MenuNavigationEvent menuNavigationEvent = (MenuNavigationEvent) obj;
        Intrinsics.checkParameterIsNotNull(menuNavigationEvent, "navigationEvent");
        if (menuNavigationEvent instanceof MenuNavigationEvent.ShowMap) {
            Intent intent = this.navigationHelper.createIntent(R.string.levelup_activity_map);
            MapActivity.Companion companion = MapActivity.Companion;
            MapActivity.Companion.putFulfillmentType(intent, FulfillmentType.ORDER_AHEAD);
            // Only the map launch passes a request code, taken from LOCATIONS_MAP. Every other
            // launch passes null.
            this.navigationHelper.launch(intent, Integer.valueOf(MapTarget.LOCATIONS_MAP.getRequestCode()));
        } else if (menuNavigationEvent instanceof MenuNavigationEvent.ReviewOrder) {
            // The review order screen is started with a bare intent and no request code.
            this.navigationHelper.launch(this.navigationHelper.createIntent(R.string.levelup_activity_review_order), null);
        } else if (menuNavigationEvent instanceof MenuNavigationEvent.ShowDeliveryAddressPicker) {
            // Each request builds a new fragment instance, so repeating it puts another entry on
            // the back stack.
            showFragment(new OrderAheadMenuActivity.DeliveryAddressFragment(), contentContainerId);
        } else if (menuNavigationEvent instanceof MenuNavigationEvent.EditDeliveryAddress) {
            UserAddress userAddress = ((MenuNavigationEvent.EditDeliveryAddress) menuNavigationEvent).address;
            Intent intent = this.navigationHelper.createIntent(R.string.levelup_activity_add_delivery_address);
            // With a null address, the intent is launched with no address attached.
            if (userAddress != null) {
                EditDeliveryAddressActivity.Companion companion = EditDeliveryAddressActivity.Companion;
                EditDeliveryAddressActivity.Companion.putUserAddress(intent, userAddress);
            }
            this.navigationHelper.launch(intent, null);
        } else if (menuNavigationEvent instanceof MenuNavigationEvent.ShowLocationList) {
            showFragment(new OrderAheadMenuActivity.LocationListFragment(), contentContainerId);
        } else if (menuNavigationEvent instanceof MenuNavigationEvent.Back) {
            // Back closes a picker shown over the menu, else leaves the screen: the list menu
            // hands its own back presses to the view model, which sends this.
            if (this.navigationHelper.activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // For example, after ShowLocationList the count is 1, so Back pops the list and
                // the menu shows again. A second Back sees 0 and finishes the activity.
                this.navigationHelper.activity.getSupportFragmentManager().popBackStack();
            } else {
                this.navigationHelper.activity.finish();
            }
        } else if (menuNavigationEvent instanceof MenuNavigationEvent.ShowMenuItem) {
            MenuItem menuItem = ((MenuNavigationEvent.ShowMenuItem) menuNavigationEvent).menuItem;
            Intent intent = this.navigationHelper.createIntent(R.string.levelup_activity_menu_item);
            MenuItemActivity.Companion companion = MenuItemActivity.Companion;
            // Only the item id is put in the intent, not the MenuItem itself.
            MenuItemActivity.Companion.putMenuItemId(intent, menuItem.getId());
            this.navigationHelper.launch(intent, null);
        }
    }

    private final void showFragment(Fragment fragment, int i) {
        // replace removes whatever fragment is in the container, and addToBackStack with no name
        // records the step so popBackStack can undo it. commit schedules the change rather than
        // running it at once.
        this.navigationHelper.activity.getSupportFragmentManager().beginTransaction().replace(i, fragment).addToBackStack((String) null).commit();
    }
}
