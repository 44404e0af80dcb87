/*
 * Turns each navigation event of the review order screen into an action on the activity held by
 * the navigator. The actions are a back press, starting the add-card or menu item screen with a
 * request code, showing the dollar tip dialog at most once, or handing a cart line back as the
 * activity's result. The handle method is the only entry point. Every branch works through
 * navigationHelper.activity or through the navigator's createIntent and launch methods.
 */
package com.meldelia.levelup.ui.screen.revieworder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.meldelia.levelup.b.navigation.ActivityNavigator;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.AddCreditCardActivity;
import com.meldelia.levelup.ui.activity.OrderAheadActivity;
import com.meldelia.levelup.ui.common.navigation.NavigationHandler;
import com.meldelia.levelup.ui.fragment.tip.DollarTipDialogFragment;
import com.meldelia.levelup.ui.screen.menuitem.view.MenuItemActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Navigates from the review order screen based on user input.
 */
public final class ReviewOrderNavigationRouter implements NavigationHandler<NavigationEvent> {
    /** The tag to use for the dollar tip dialog. */
    @NonNull
    private static final String DOLLAR_TIP_TAG = DollarTipDialogFragment.class.getName(); //NON-NLS

    /** The navigation helper we use for launching other activities. */
    @NonNull
    private final ActivityNavigator navigationHelper;

    /**
     * Constructor taking a navigation helper.
     *
     * @param navigationHelper The helper to use to start other activities.
     */
    public ReviewOrderNavigationRouter(@NonNull final ActivityNavigator navigationHelper) {
        // Fails fast on a null helper, so the other methods use it without checking.
        Intrinsics.checkParameterIsNotNull(navigationHelper, "navigationHelper");
        this.navigationHelper = navigationHelper;
    }

    @Override
    public void handle(@NonNull final NavigationEvent navigationEvent) {
        Intrinsics.checkParameterIsNotNull(navigationEvent, "navigationEvent");

        // Singleton events are matched by equals against their INSTANCE. An event of any type not
        // listed here falls through and is ignored.
        if (NavigationEvent.Back.INSTANCE.equals(navigationEvent)) {
            // Goes through onBackPressed rather than finish, so any back handling the activity
            // defines runs; after the view model clears the cart, this is how the screen closes.
            navigationHelper.activity.onBackPressed();
        } else if (NavigationEvent.AddCard.INSTANCE.equals(navigationEvent)) {
            openAddCard();
        } else if (NavigationEvent.DollarTip.INSTANCE.equals(navigationEvent)) {
            showTipDialog();
        } else if (navigationEvent instanceof NavigationEvent.MenuItemSelected) {
            openMenuItem(((NavigationEvent.MenuItemSelected) navigationEvent).itemId);
        } else if (navigationEvent instanceof NavigationEvent.CartItemSelected) {
            openCartItem(((NavigationEvent.CartItemSelected) navigationEvent).cartItem);
        }
    }

    /** Opens the add card activity. */
    private void openAddCard() {
        // The card extra key and the request code both come from ReviewOrderActivity, so changing
        // them there also changes them here.
        final Intent intent =
                navigationHelper.createIntent(R.string.levelup_activity_add_card);
        AddCreditCardActivity.putPromoteCard(intent, true);
        AddCreditCardActivity.putCardExtraKey(intent, ReviewOrderActivity.getEXTRA_CARD());
        navigationHelper.launch(intent, ReviewOrderActivity.getCardRequestCode());
    }

    /**
     * Opens a menu item.
     *
     * @param itemId the item id.
     */
    private void openMenuItem(final long itemId) {
        final Intent intent = navigationHelper.createIntent(R.string.levelup_activity_menu_item);
        MenuItemActivity.Companion.putMenuItemId(intent, itemId);
        // This path serves both upsell picks and cart lines tapped when no activity is waiting for
        // this screen's result.
        navigationHelper.launch(intent, MenuItemActivity.REQUEST_CODE);
    }

    /**
     * Hands the cart line back to the order-ahead screen that opened this one for its result, which
     * opens the line to change or remove it; opened otherwise, this opens the line's menu item.
     *
     * @param cartItem the cart line.
     */
    private void openCartItem(@NonNull final OrderAheadCartItem cartItem) {
        final Activity activity = navigationHelper.activity;
        // getCallingActivity is null when this activity was started without asking for a result.
        // Nothing would then receive the cart line, so the line's menu item opens instead.
        if (activity.getCallingActivity() == null) {
            openMenuItem(cartItem.getMenuItemId());
        } else {
            // RESULT_FIRST_USER is Android's first app-defined result code, distinct from
            // RESULT_OK and RESULT_CANCELED, so the caller can tell a picked cart line from a
            // normal return. The line travels under OrderAheadActivity.CART_ITEM_EXTRA.
            activity.setResult(Activity.RESULT_FIRST_USER,
                    new Intent().putExtra(OrderAheadActivity.CART_ITEM_EXTRA, cartItem));
            // setResult must come before finish, because the result is delivered as the activity
            // finishes.
            activity.finish();
        }
    }

    /** Shows the dollar tip dialog unless it is already showing. */
    @NonNull
    private android.support.v7.app.AppCompatActivity showTipDialog() {
        final android.support.v7.app.AppCompatActivity activity = navigationHelper.activity;
        // A dialog is made only when the lookup by DOLLAR_TIP_TAG returns null, and it is shown
        // under that same tag. Repeated DollarTip events therefore open at most one dialog.
        if (activity.getSupportFragmentManager().findFragmentByTag(DOLLAR_TIP_TAG) == null) {
            DollarTipDialogFragment.newInstanceForActivity((Activity) activity)
                    .show(activity.getSupportFragmentManager(), DOLLAR_TIP_TAG);
        }
        return activity;
    }
}
