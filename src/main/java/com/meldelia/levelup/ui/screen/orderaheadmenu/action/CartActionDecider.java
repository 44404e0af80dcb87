/*
 * Runs as the map step after CartActionMapper has read the cart items and the stored
 * configuration. It pairs them in a CartSnapshot and returns a Decision for the action held by
 * that mapper. Accept carries the action's forced flag, which DecisionMapper passes on as the
 * clear-cart switch. Reject carries a ChangeRequiredReason that becomes a CartError result. On a
 * non-empty cart, only a conveyance change that keeps the same location, fulfillment side and menu
 * is accepted without forcing; an unforced RecreateOrder is always rejected there.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.ChangeRequiredReason;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Decides whether an action may run against the current cart, or is rejected with a ChangeRequiredReason
 * naming the conflict.
 */
final class CartActionDecider<T, R> implements Function<T, R> {
    /**
     * Supplies the action being judged; only its action field is read here.
     */
    final CartActionMapper actionMapper;
    /**
     * Cart items loaded by CartActionMapper; an empty list makes any action acceptable.
     */
    final List cart;

    public final Object apply(Object o) {
        OrderAheadConfiguration configuration = (OrderAheadConfiguration) o;
        Intrinsics.checkParameterIsNotNull(configuration, "configuration");
        List list = cart;
        Intrinsics.checkExpressionValueIsNotNull(list, "cart");
        CartSnapshot snapshot = new CartSnapshot(list, configuration);
        CartUseCase.Action action = actionMapper.action;
        Intrinsics.checkParameterIsNotNull(action, "action");

        // An empty cart, a forced action or a plain load/update of the cart is always accepted
        boolean empty = snapshot.cart.isEmpty();
        if (empty || action.isForced()
                || action instanceof CartUseCase.Action.LoadCart
                || action instanceof CartUseCase.Action.UpdateCartItems) {
            // When forced is true, processAction empties the stored cart before running the
            // action, so the old items are gone before the new state is written.
            boolean forced = action.isForced();
            return new Decision.Accept(forced);
        }

        if (action instanceof CartUseCase.Action.UpdateConveyance) {
            CartConveyance conveyance = ((CartUseCase.Action.UpdateConveyance) action).conveyance;

            // Same cart location, but the menu differs from the one the cart was built from
            boolean menuChanged;
            // menuChanged needs a stored menu URL that differs from the new one, and a stored cart
            // location equal to the new location. For example, stored location 7 with menu A and a
            // new conveyance at 7 with menu B gives true; the same change at location 8 gives
            // false.
            if (snapshot.configuration.getMenuUrl() != null
                    && !Intrinsics.areEqual(snapshot.configuration.getMenuUrl(), conveyance.getMenuUrl())
                    && snapshot.configuration.getCartLocationId() != null) {
                Long cartLocationId = snapshot.configuration.getCartLocationId();
                long id = conveyance.getLocation().getId();
                menuChanged = cartLocationId != null && cartLocationId.longValue() == id;
            } else {
                menuChanged = false;
            }

            Long cartLocationId = snapshot.configuration.getCartLocationId();
            long id = conveyance.getLocation().getId();
            // Requires the same location id and no switch of fulfillment side: a PickUp against a
            // stored DELIVERY fails, as does a Delivery against a stored PICKUP. A null stored
            // fulfillment type passes either check, and a null stored cart location always fails.
            boolean sameConveyance = cartLocationId != null && cartLocationId.longValue() == id
                    && (!(conveyance instanceof CartConveyance.PickUp)
                    || snapshot.configuration.getFulfillmentType() != OrderConveyance.FulfillmentType.DELIVERY)
                    && (!(conveyance instanceof CartConveyance.Delivery)
                    || snapshot.configuration.getFulfillmentType() != OrderConveyance.FulfillmentType.PICKUP);
            // Example: stored location 7 with PICKUP and a PickUp at 7 with the same menu is
            // accepted without forcing, while a PickUp at 8 falls through to ChangePickupLocation.
            if (sameConveyance && !menuChanged) {
                return new Decision.Accept(false);
            }

            // An expired menu takes priority, so a changed menu at the same location reports
            // MenuExpired rather than a location or address change.
            ChangeRequiredReason reason;
            if (menuChanged) {
                reason = new ChangeRequiredReason.MenuExpired(conveyance);
            } else if (conveyance instanceof CartConveyance.PickUp) {
                Location location = conveyance.getLocation();
                reason = new ChangeRequiredReason.ChangePickupLocation(location);
            } else {
                // PickUp and Delivery are the only conveyance kinds handled; any other kind throws
                // NoWhenBranchMatchedException.
                if (!(conveyance instanceof CartConveyance.Delivery)) {
                    throw new NoWhenBranchMatchedException();
                }
                UserAddress address = ((CartConveyance.Delivery) conveyance).address;
                reason = new ChangeRequiredReason.ChangeDeliveryAddress(address);
            }
            return new Decision.Reject(reason);
        }

        // Only RecreateOrder should reach this point, and without forcing it is always rejected on
        // a non-empty cart. Any other Action subclass throws an Error naming the action.
        if (!(action instanceof CartUseCase.Action.RecreateOrder)) {
            String message = "CartActionDecider received unexpected action: ".concat(String.valueOf(action));
            throw new Error(message);
        }
        SuggestedOrder suggestedOrder = ((CartUseCase.Action.RecreateOrder) action).suggestedOrder;
        ChangeRequiredReason reason = new ChangeRequiredReason.RecreateOrder(suggestedOrder);
        return new Decision.Reject(reason);
    }

    CartActionDecider(CartActionMapper actionMapper, List cart) {
        this.actionMapper = actionMapper;
        this.cart = cart;
    }
}
