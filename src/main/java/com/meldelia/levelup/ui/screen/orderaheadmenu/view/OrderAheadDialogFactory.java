/*
 * Builds the dialog descriptions the order-ahead menu shows, each as a DialogData whose buttons
 * carry the OrderAheadMenuEvent to send back when tapped. Every factory fills the same argument
 * order: title, message, extra info, a negative button, a positive button, then a closing event,
 * and finally the defaults marker. Only the confirm-style dialogs attach a payload event to the
 * positive button, and the expired-menu dialog reuses its event for closing too.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.view;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.alert.dialog.DialogButtons;
import com.meldelia.levelup.ui.screen.alert.dialog.DialogData;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuButtonAction;
import com.meldelia.levelup.ui.screen.orderaheadmenu.ChangeRequiredReason;
import com.meldelia.levelup.ui.screen.orderaheadmenu.OrderAheadMenuEvent;
import com.meldelia.levelup.ui.text.ExtraInfoFactory;
import com.meldelia.levelup.ui.text.FlexText;

public final class OrderAheadDialogFactory {
    public static final OrderAheadDialogFactory INSTANCE = new OrderAheadDialogFactory();

    private OrderAheadDialogFactory() {
    }

    // The last constructor argument marks which optional arguments fall back to their defaults.
    public static DialogData<OrderAheadMenuEvent> createGenericErrorDialog(FlexText flexText) {
        Intrinsics.checkParameterIsNotNull(flexText, "title");
        // Only the title varies per caller; the apology message, the extra info and the lone
        // button from DialogButtons are fixed, and the negative slot stays null.
        return new DialogData<>(flexText, FlexText.Companion.ofResource(R.string.levelup_menu_generic_apology, new Object[0]), ExtraInfoFactory.create(), null, DialogButtons.INSTANCE.dismissButton(), OrderAheadMenuEvent.DialogDismissed.INSTANCE, 8);
    }

    public static DialogData<OrderAheadMenuEvent> createClearCartDialog(ChangeRequiredReason menuEvent) {
        // The negative button has text but no event, while the positive button wraps the given
        // reason in ChangesConfirmed, so only confirming passes the reason on; menuEvent itself is
        // not null-checked here.
        return new DialogData<>(FlexText.Companion.ofResource(R.string.levelup_order_ahead_clear_cart_title, new Object[0]), FlexText.Companion.ofResource(R.string.levelup_order_ahead_clear_cart_message, new Object[0]), null, new MenuButtonAction(FlexText.Companion.ofResource(R.string.levelup_order_ahead_clear_cart_negative_button_text, new Object[0])), new MenuButtonAction(FlexText.Companion.ofResource(R.string.levelup_order_ahead_clear_cart_positive_button_text, new Object[0]), new OrderAheadMenuEvent.ChangesConfirmed(menuEvent)), OrderAheadMenuEvent.DialogDismissed.INSTANCE, 4);
    }

    public static DialogData<OrderAheadMenuEvent> createRecreateOrderDialog(SuggestedOrder suggestedOrder) {
        // Same shape as the clear-cart dialog: only the positive button sends
        // SuggestedOrderConfirmed carrying the given suggestion.
        return new DialogData<>(FlexText.Companion.ofResource(R.string.levelup_order_ahead_recreate_order_title, new Object[0]), FlexText.Companion.ofResource(R.string.levelup_order_ahead_recreate_order_message, new Object[0]), null, new MenuButtonAction(FlexText.Companion.ofResource(R.string.levelup_order_ahead_recreate_order_negative_button_text, new Object[0])), new MenuButtonAction(FlexText.Companion.ofResource(R.string.levelup_order_ahead_recreate_order_positive_button_text, new Object[0]), new OrderAheadMenuEvent.SuggestedOrderConfirmed(suggestedOrder)), OrderAheadMenuEvent.DialogDismissed.INSTANCE, 4);
    }

    public static DialogData<OrderAheadMenuEvent> createMenuExpiredDialog(CartConveyance cartConveyance) {
        OrderAheadMenuEvent event;
        // Chooses the event from the conveyance: delivery sends its address again, any other kind
        // sends its location; a null conveyance fails the instanceof test and then throws on
        // getLocation().
        if (cartConveyance instanceof CartConveyance.Delivery) {
            event = new OrderAheadMenuEvent.DeliveryAddressSelected(((CartConveyance.Delivery) cartConveyance).address);
        } else {
            event = new OrderAheadMenuEvent.LocationSelected(cartConveyance.getLocation());
        }
        // The same event goes to the OK button and to the slot the other dialogs fill with
        // DialogDismissed, and there is no negative button.
        return new DialogData<>(FlexText.Companion.ofResource(R.string.levelup_menu_has_expired, new Object[0]), FlexText.Companion.ofResource(R.string.levelup_menu_tap_ok_to_refresh, new Object[0]), null, null, new MenuButtonAction(FlexText.Companion.ofResource(R.string.levelup_generic_ok, new Object[0]), event), event, 12);
    }
}
