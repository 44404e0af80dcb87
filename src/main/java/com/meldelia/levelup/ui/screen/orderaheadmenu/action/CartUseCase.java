/*
 * Holds the cart logic for the order-ahead menu: each action is judged against the stored cart and
 * configuration, then either runs or comes back as a CartError. handleAction reads the cart once,
 * reads the configuration once, and gets a Decision from CartActionDecider; DecisionMapper then
 * calls processAction for accepted actions. processAction has three kinds of work. It can reload
 * the cart, or rewrite the items and last-add time. It can also save a location and a new
 * conveyance configuration, then reload the cart. Reads take only the first emission of the
 * repository streams, converted with RxJavaInterop, so each result reflects one snapshot rather
 * than later changes.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import android.content.ContentValues;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.data.repository.CartRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.ChangeRequiredReason;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Makes decisions based on the Order Ahead cart configuration.
 */
public final class CartUseCase {

    /**
     * Source of cart items and configuration, and target of every cart and configuration write
     * made here.
     */
    private final OrderAheadRepository orderAheadRepository;
    /**
     * Used only in processAction, to save the conveyance's location before the new configuration
     * is written.
     */
    private final CartRepository locationLocalRepository;

    public CartUseCase(final OrderAheadRepository orderAheadRepository, final CartRepository locationLocalRepository) {
        Intrinsics.checkParameterIsNotNull(orderAheadRepository, "orderAheadRepository");
        Intrinsics.checkParameterIsNotNull(locationLocalRepository, "locationLocalRepository");
        this.orderAheadRepository = orderAheadRepository;
        this.locationLocalRepository = locationLocalRepository;
    }

    /**
     * Lets the anonymous callbacks in updateCartItems reach the private repository.
     */
    public static final OrderAheadRepository getOrderAheadRepository(CartUseCase cartUseCase) {
        return cartUseCase.orderAheadRepository;
    }

    /**
     * Lets ConfigurationCartLoader and ConfigurationCartReloader call the private loadCart after a
     * configuration save.
     */
    public static final Observable reloadCart(CartUseCase cartUseCase) {
        return cartUseCase.loadCart();
    }

    /**
     * Returns an ActionTransformer bound to this instance. ActionFlatMap later reads its
     * cartUseCase field to run handleAction and, through DecisionMapper, processAction.
     */
    public final ObservableTransformer<Action, CartResult> actionTransformer() {
        return (ObservableTransformer) new ActionTransformer<>(this);
    }

    /**
     * Reads the cart once, then reads the configuration for that list and maps it to Success via
     * CartConfigurationMapper. The result holds the stored items and the stored last-add time, or
     * the current time if none is recorded.
     */
    private final Observable<CartResult> loadCart() {
        Observable observable = this.getCartItems().switchMap((Function) new Function() {
            @Override
            public final Object apply(Object o) {
                List<? extends OrderAheadCartItem> list = (List<? extends OrderAheadCartItem>) o;
                Intrinsics.checkParameterIsNotNull(list, "cart");
                return getConfiguration(CartUseCase.this).map((Function) new CartConfigurationMapper(list));
            }
        });
        // Throws if the chain returned null; the string only labels that failure.
        Intrinsics.checkExpressionValueIsNotNull(observable, "getCartItems()\n         \u2026          }\n            }");
        return observable;
    }

    /**
     * Replaces the stored cart when subscribed, emitting a single Unit afterward. clearCart always
     * runs, and insertCartItems runs only for a non-empty list, so an empty list simply empties
     * the cart.
     */
    private final Observable<Unit> updateCartItems(final List<OrderAheadCartItem> cartItems) {
        Observable<Unit> observable = Observable.fromCallable((Callable<? extends Unit>) new Callable() {
            @Override
            public final Object call() {
                // Clearing first means the new list replaces the stored items rather than adding
                // to them.
                getOrderAheadRepository(CartUseCase.this).clearCart();
                if (!((Collection) cartItems).isEmpty()) {
                    getOrderAheadRepository(CartUseCase.this).insertCartItems(cartItems);
                }
                return Unit.INSTANCE;
            }
        });

        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.fromCallable \u2026artItems)\n        }\n    }");
        return observable;
    }

    /**
     * The order is fixed: items are written first, then the last-add time is saved, and only then
     * is Success emitted with the given list and timestamp. A failure in either write ends the
     * stream with that error and no Success.
     */
    private final Observable<CartResult> updateCartWithTimestamp(final List<OrderAheadCartItem> list, final long timestamp) {
        Observable observable = this.updateCartItems(list).flatMap((Function) new Function() {
            @Override
            public final Object apply(Object o) {
                Intrinsics.checkParameterIsNotNull((Unit) o, "it");
                return setLastCartAddAt(CartUseCase.this, timestamp);
            }
        }).map((Function) new CartSuccessMapper(list, timestamp));
        Intrinsics.checkExpressionValueIsNotNull(observable, "updateCartItems(cartItem\u2026s, timestamp) as Result }");
        return observable;
    }

    /**
     * first() turns the repository's cart stream into a one-shot read; if that stream completes
     * without an item, first() signals an error instead.
     */
    private final Observable<List<OrderAheadCartItem>> getCartItems() {
        Observable<List<OrderAheadCartItem>> observable = RxJavaInterop
                .toV2Observable(this.orderAheadRepository.getCartItems()
                        .first());
        Intrinsics.checkExpressionValueIsNotNull(observable, "RxJavaInterop.toV2Observ\u2026tory.cartItems().first())");
        return observable;
    }

    /**
     * Passes the values to refreshConfiguration and emits only its first result; every caller
     * shown ignores the emitted configuration and uses it just to sequence the next step.
     */
    private final Observable<OrderAheadConfiguration> saveConfiguration(final ContentValues values) {
        Observable<OrderAheadConfiguration> observable = RxJavaInterop
                .toV2Observable(orderAheadRepository
                        .refreshConfiguration(values)
                        .first());
        return observable;
    }

    /**
     * Produces one Decision per action and performs no writes. CartActionMapper reads the
     * configuration for the loaded cart, and CartActionDecider judges the action.
     */
    public static final Observable handleAction(CartUseCase cartUseCase, final Action action) {
        Observable observable = cartUseCase.getCartItems().switchMap((Function) new CartActionMapper(cartUseCase, action));

        Intrinsics.checkExpressionValueIsNotNull(observable, "getCartItems().switchMap\u2026)\n            }\n        }");
        return observable;
    }

    /**
     * Runs an action that has already been accepted. LoadCart only reads. UpdateCartItems and
     * RecreateOrder rewrite the items and the last-add time. UpdateConveyance saves the location,
     * then a new configuration, then reloads the cart. With force set, the chosen observable waits
     * until the stored cart has been emptied.
     */
    public static final Observable processAction(final CartUseCase cartUseCase, final Action action, final boolean force) {
        Observable<CartResult> observable;

        if (action instanceof Action.LoadCart) {
            observable = cartUseCase.loadCart();
        } else if (action instanceof Action.UpdateCartItems) {
            Action.UpdateCartItems update = ((Action.UpdateCartItems) action);
            observable = cartUseCase.updateCartWithTimestamp(update.cart, update.timestamp);
        } else if (action instanceof Action.RecreateOrder) {
            SuggestedOrder order = ((Action.RecreateOrder) action).suggestedOrder;
            long timestamp = ((Action.RecreateOrder) action).timestamp;
            Iterable suggestedOrderItems = (Iterable) order.getSuggestedOrderItems();
            // The capacity equals the item count, or 10 when the iterable is not a Collection;
            // each suggested item is converted in order to a cart item.
            Collection destination = (Collection) (new ArrayList<OrderAheadCartItem>(CollectionsKt.collectionSizeOrDefault(suggestedOrderItems, 10)));

            for (Object element : suggestedOrderItems) {
                SuggestedOrderItem item = (SuggestedOrderItem) element;
                destination.add(OrderAheadCartItem.Companion.fromSuggestedOrderItem(item));
            }

            List cartItems = (List) destination;
            // The suggested items replace the whole cart, and the action's timestamp becomes the
            // last-add time.
            observable = cartUseCase.updateCartWithTimestamp(cartItems, timestamp);
        } else {
            if (!(action instanceof Action.UpdateConveyance)) {
                // PickUp, Delivery and the three branches above cover the known actions; any other
                // Action subclass throws NoWhenBranchMatchedException.
                throw new NoWhenBranchMatchedException();
            }

            CartConveyance conveyance = ((Action.UpdateConveyance) action).conveyance;
            // Reads the base-class timestamp, which the UpdateConveyance constructor set from the
            // same argument as its own field.
            long timestamp = action.timestamp;
            if (conveyance instanceof CartConveyance.PickUp) {
                CartConveyance.PickUp pickUp = (CartConveyance.PickUp) conveyance;
                Location location = pickUp.location;
                // Pickup configuration: fulfillment PICKUP, cart and current location both set to
                // the chosen location, the pickup menu URL, both address ids cleared, and last add
                // set to the action time.
                OrderAheadConfigurationContract.Builder builder = new OrderAheadConfigurationContract.Builder();
                builder.fulfillmentType(OrderConveyance.FulfillmentType.PICKUP);
                builder.cartLocationId(Long.valueOf(location.getId()));
                builder.menuUrl(pickUp.menuUrl);
                builder.locationId(location.getId());
                builder.cartAddressId((Long) null);
                builder.addressId(null);
                builder.lastCartAdd(Long.valueOf(timestamp));
                // saveLocation yields a Completable, so andThen subscribes to saveConfiguration
                // only after the location write completes. The cart is then reloaded, so Success
                // reflects what storage holds afterward.
                Completable completable = cartUseCase.locationLocalRepository.saveLocation(location);
                ContentValues configuration = builder.build();
                Intrinsics.checkExpressionValueIsNotNull(configuration, "builder.build()");
                observable = completable
                        .andThen((ObservableSource) cartUseCase.saveConfiguration(configuration))
                        .flatMap((Function) new ConfigurationCartReloader(cartUseCase));
                Intrinsics.checkExpressionValueIsNotNull(observable, "locationLocalRepository.\u2026   .flatMap { getCart() }");
            } else {
                if (!(conveyance instanceof CartConveyance.Delivery)) {
                    throw new NoWhenBranchMatchedException();
                }

                CartConveyance.Delivery delivery = (CartConveyance.Delivery) conveyance;
                Location location = delivery.location;
                UserAddress address = delivery.address;
                // Differs from the pickup configuration only in fulfillment DELIVERY and in
                // setting both address ids from the chosen address instead of clearing them.
                OrderAheadConfigurationContract.Builder builder = new OrderAheadConfigurationContract.Builder()
                        .fulfillmentType(OrderConveyance.FulfillmentType.DELIVERY)
                        .cartLocationId(Long.valueOf(location.getId()))
                        .menuUrl(delivery.menuUrl)
                        .locationId(location.getId())
                        .cartAddressId(Long.valueOf(address.getId()))
                        .addressId(address.getId())
                        .lastCartAdd(Long.valueOf(timestamp));
                Intrinsics.checkExpressionValueIsNotNull(builder, "OrderAheadConfigurationC\u2026.lastCartAdd(currentTime)");
                Completable completable = cartUseCase.locationLocalRepository.saveLocation(location);
                ContentValues configuration = builder.build();
                Intrinsics.checkExpressionValueIsNotNull(configuration, "builder.build()");
                observable = completable
                        .andThen((ObservableSource) cartUseCase.saveConfiguration(configuration))
                        .flatMap((Function) new ConfigurationCartLoader(cartUseCase));
                Intrinsics.checkExpressionValueIsNotNull(observable, "locationLocalRepository.\u2026   .flatMap { getCart() }");
            }
        }

        // ResultPassThrough subscribes to the chosen observable only after the cart-clearing write
        // emits. For example, a forced RecreateOrder first empties the cart, then writes the
        // suggested items. If the clear fails, the action never runs.
        if (force) {
            Observable observableResult = observable;
            Observable forcedObservable = cartUseCase.updateCartItems((List) EmptyList.INSTANCE)
                    .flatMap((Function) new ResultPassThrough(observableResult));
            Intrinsics.checkExpressionValueIsNotNull(forcedObservable, "updateCartItems(emptyLis\u2026tMap { observableResult }");
            return forcedObservable;
        }
        return observable;
    }

    /**
     * One-shot read of the stored configuration; only the first emission is taken.
     */
    public static final Observable getConfiguration(CartUseCase cartUseCase) {
        Observable chunk = RxJavaInterop.toV2Observable(cartUseCase.orderAheadRepository.getOrderAheadConfiguration().first());
        Intrinsics.checkExpressionValueIsNotNull(chunk, "RxJavaInterop.toV2Observ\u2026.configuration().first())");
        return chunk;
    }

    public static final Observable setLastCartAddAt(CartUseCase cartUseCase, long time) {

        // The builder sets only the last-add time, so these values carry no other configuration
        // fields.
        final ContentValues cv = new OrderAheadConfigurationContract.Builder().lastCartAdd(Long.valueOf(time)).build();
        Intrinsics.checkExpressionValueIsNotNull(cv, "OrderAheadConfigurationC\u2026lastCartAdd(time).build()");
        return cartUseCase.saveConfiguration(cv);
    }

    /**
     * Captures a result of the cart state being loaded, modified, etc.
     */
    public static abstract class CartResult {

        /**
         * A private constructor means only classes nested in CartUseCase can extend CartResult.
         */
        private CartResult() {
        }

        /**
         * Result for a rejected action; DecisionMapper builds it from the reason held by
         * Decision.Reject.
         */
        public static final class CartError extends CartResult {

            final ChangeRequiredReason clearCartReason;

            /**
             * @param clearCartReason An explanation of why the cart cannot be updated
             */
            public CartError(ChangeRequiredReason clearCartReason) {
                super();
                Intrinsics.checkParameterIsNotNull(clearCartReason, "clearCartReason");
                this.clearCartReason = clearCartReason;
            }

            /**
             * Value equality on the reason alone, so two rejections with equal reasons compare
             * equal.
             */
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof CartError) {
                        CartError other = (CartError) o;
                        if (Intrinsics.areEqual(clearCartReason, other.clearCartReason)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public int hashCode() {
                ChangeRequiredReason reason = clearCartReason;
                return reason != null ? reason.hashCode() : 0;
            }

            public String toString() {
                return "CartError(clearCartReason=" + clearCartReason + ")";
            }
        }

        /**
         * Result of a load or write, holding the cart items and the last-add time that goes with
         * them.
         */
        public static final class Success extends CartResult {

            final List<OrderAheadCartItem> cart;
            final long lastUpdated;

            public Success(List<OrderAheadCartItem> cart, long lastUpdated) {
                super();
                Intrinsics.checkParameterIsNotNull(cart, "cart");
                this.cart = cart;
                this.lastUpdated = lastUpdated;
            }

            /**
             * Equal only when both the item list and the time match, so the same items written at
             * two times are different results.
             */
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof Success) {
                        Success other = (Success) o;
                        if (Intrinsics.areEqual(cart, other.cart)) {
                            if (lastUpdated == other.lastUpdated) {
                                return true;
                            }
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public int hashCode() {
                List items = cart;
                int result = (items != null ? items.hashCode() : 0) * 31;
                long time = lastUpdated;
                // Folds the long into an int by XORing its high and low halves. For example, time
                // 2^32+1 gives (2^32+1) ^ 1 = 2^32, which casts to 0.
                return result + (int) (time ^ time >>> 32);
            }

            public String toString() {
                return "Success(cart=" + cart + ", lastUpdated=" + lastUpdated + ")";
            }
        }

        public static final class MissingMenuError extends CartResult {

            Location location;

            protected MissingMenuError() {
            }

            /**
             * Equality and hash depend on location alone.
             */
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof MissingMenuError) {
                        MissingMenuError other = (MissingMenuError) o;
                        if (Intrinsics.areEqual(location, other.location)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public int hashCode() {
                Location value = location;
                return value != null ? value.hashCode() : 0;
            }

            public String toString() {
                return "MissingMenuError(location=" + location + ")";
            }
        }


    }

    /**
     * Base for cart actions. Each action carries a timestamp, which the writing actions save as
     * the last-add time. Each also has a forced flag that lets CartActionDecider accept it on a
     * non-empty cart.
     */
    public static abstract class Action {

        public static final Companion Companion = new Companion();

        /**
         * Always false here; subclasses that take a force argument keep their own flag and
         * override isForced.
         */
        private final boolean forced;
        final long timestamp;

        /**
         * Whether or not the action should override the "cart needs to be cleared"
         * decision.
         */
        public boolean isForced() {
            return this.forced;
        }

        private Action(final long timestamp) {
            this.timestamp = timestamp;
            this.forced = false;
        }

        /**
         * Uses the current time as the timestamp; LoadCart relies on this constructor.
         */
        Action() {
            this(DateFactory.now().getTime());
        }

        public static final class Companion {

            private Companion() {
            }

            /**
             * Wraps a single UpdateConveyance in an Observable. Bit 2 resets force to false and
             * bit 4 replaces timestamp with the current time. For example, defaults 6 ignores both
             * passed values, while defaults 0 keeps both.
             */
            public static Observable updateConveyance(final CartConveyance conveyance, boolean force, long timestamp, final int defaults) {
                // Bits of the defaults mask mark the arguments that take their default value
                if ((defaults & 2) != 0) {
                    force = false;
                }
                if ((defaults & 4) != 0) {
                    Date date = DateFactory.now();
                    Intrinsics.checkExpressionValueIsNotNull(date, "DateFactory.now()");
                    timestamp = date.getTime();
                }
                Intrinsics.checkParameterIsNotNull(conveyance, "conveyance");
                Observable observable = Observable.just(new Action.UpdateConveyance(conveyance, force, timestamp));
                Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just(CartUseC\u2026yance, force, timestamp))");
                return observable;
            }
        }

        /**
         * Request to move the cart to a pickup location or delivery address; it keeps its own
         * copies of timestamp and force next to the base fields.
         */
        public static final class UpdateConveyance extends Action {

            private final boolean forced;
            final CartConveyance conveyance;
            private final long timestamp;
            private final boolean force;

            public UpdateConveyance(final CartConveyance conveyance, final boolean force, final long timestamp) {
                super(timestamp);
                Intrinsics.checkParameterIsNotNull(conveyance, "conveyance");
                this.conveyance = conveyance;
                this.force = force;
                this.timestamp = timestamp;
                // forced mirrors force, so isForced reports the caller's choice rather than the
                // base class's false.
                this.forced = this.force;
            }

            public boolean isForced() {
                return this.forced;
            }

            /**
             * Covers conveyance, force and timestamp, so the same conveyance requested at two
             * times gives two distinct actions.
             */
            public boolean equals(final Object o) {
                if (this != o) {
                    if (o instanceof UpdateConveyance) {
                        UpdateConveyance other = (UpdateConveyance) o;
                        if (Intrinsics.areEqual(conveyance, other.conveyance)) {
                            if (force == other.force) {
                                if (timestamp == other.timestamp) {
                                    return true;
                                }
                            }
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            /**
             * Combines the three fields with the 31 multiplier, force counting as 1 or 0 and the
             * time folded by XOR of its halves, in line with equals.
             */
            public int hashCode() {
                CartConveyance value = conveyance;
                int result = (value != null ? value.hashCode() : 0) * 31;
                boolean forceValue = force;
                int forceHash = forceValue ? 1 : 0;
                int combined = (result + forceHash) * 31;
                long time = timestamp;
                return combined + (int) (time ^ time >>> 32);
            }

            public String toString() {
                return "UpdateConveyance(conveyance=" + conveyance + ", force=" + force + ", timestamp=" + timestamp + ")";
            }
        }

        /**
         * Replaces the cart with the given items. It never overrides isForced, so it is never
         * forced; CartActionDecider accepts it by its type instead.
         */
        public static final class UpdateCartItems extends Action {

            final List<OrderAheadCartItem> cart;
            final long timestamp;

            private UpdateCartItems(final List<OrderAheadCartItem> cart, final long timestamp) {
                super(timestamp);
                Intrinsics.checkParameterIsNotNull(cart, "cart");
                this.cart = cart;
                this.timestamp = timestamp;
            }

            /**
             * Stamps the action with the current time from DateFactory.
             */
            public UpdateCartItems(final List<OrderAheadCartItem> cart) {
                this(cart, DateFactory.now().getTime());
            }

            public boolean equals(final Object o) {
                if (this != o) {
                    if (o instanceof UpdateCartItems) {
                        UpdateCartItems other = (UpdateCartItems) o;
                        if (Intrinsics.areEqual(cart, other.cart)) {
                            if (timestamp == other.timestamp) {
                                return true;
                            }
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public int hashCode() {
                List items = cart;
                int result = (items != null ? items.hashCode() : 0) * 31;
                long time = timestamp;
                return result + (int) (time ^ time >>> 32);
            }

            public String toString() {
                return "UpdateCartItems(cart=" + cart + ", timestamp=" + timestamp + ")";
            }
        }

        /**
         * Request to replace the cart with a suggested order's items; on a non-empty cart it is
         * rejected unless force is true.
         */
        public static final class RecreateOrder extends Action {

            final SuggestedOrder suggestedOrder;
            private final boolean force;
            final long timestamp;
            private final boolean forced;

            public RecreateOrder(final SuggestedOrder suggestedOrder, final boolean force, final long timestamp) {
                super(timestamp);
                Intrinsics.checkParameterIsNotNull(suggestedOrder, "suggestedOrder");
                this.suggestedOrder = suggestedOrder;
                this.force = force;
                this.timestamp = timestamp;
                this.forced = this.force;
            }

            public boolean isForced() {
                return this.forced;
            }

            public boolean equals(final Object o) {
                if (this != o) {
                    if (o instanceof RecreateOrder) {
                        RecreateOrder other = (RecreateOrder) o;
                        if (Intrinsics.areEqual(suggestedOrder, other.suggestedOrder)) {
                            if (force == other.force) {
                                if (timestamp == other.timestamp) {
                                    return true;
                                }
                            }
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public int hashCode() {
                SuggestedOrder order = suggestedOrder;
                int result = (order != null ? order.hashCode() : 0) * 31;
                boolean forceValue = force;
                int forceHash = forceValue ? 1 : 0;
                int combined = (result + forceHash) * 31;
                long time = timestamp;
                return combined + (int) (time ^ time >>> 32);
            }

            public String toString() {
                return "RecreateOrder(suggestedOrder=" + suggestedOrder + ", force=" + force + ", timestamp=" + timestamp + ")";
            }
        }

        public static final class LoadCart extends Action {

            /**
             * LoadCart has no fields and a private constructor, so this is its only instance and
             * identity equality is enough.
             */
            public static final LoadCart INSTANCE = new LoadCart();

            private LoadCart() {
            }
        }

    }

}
