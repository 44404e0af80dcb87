/*
 * Turns order-ahead menu screen actions into streams of Result values for the view to render. The
 * get method matches the action and builds a chain of up to three steps. The conveyance loader
 * resolves a pickup location or delivery address, the cart use case updates or loads the cart, and
 * the menu interactor fetches grid or list pages. Between steps, cartFlow and conveyanceFlow send
 * each non-success result to a mapping method that makes an error-like Result, and pass each
 * success to a mapper that starts the next step. Most chains begin with Loading, and a stream
 * error becomes an UnrecoverableError instead of ending the stream with an error. The four
 * collaborators and config are fixed at construction and shared by every stream that get builds.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.action;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.ConveyancePickerData;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuConfig;
import com.meldelia.levelup.ui.screen.orderaheadmenu.ChangeRequiredReason;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuMessage;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuResult;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuConfiguration;
import com.meldelia.levelup.ui.text.FlexText;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Perform operations related to the primary menu view.
 *
 * @param cartUseCase Cart data operations delegate
 * @param conveyanceUseCase to get the conveyance for the order
 * @param menuPagesUseCase to get menu data
 * @param config configuration for this view
 */
public final class OrderAheadMenuUseCase {
    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * One day in milliseconds, 86,400,000. CartTotalRefresher empties a cart only when the time
     * since its last update is strictly greater than this, so a cart exactly one day old is kept.
     */
    private static final long oneDayMillis = TimeUnit.DAYS.toMillis(1L);

    /**
     * Runs every cart step. CartResultTransformer reads it through the use case to compose its
     * action transformer, so every flow built by cartFlow goes through this one instance.
     */
    @NotNull
    public final CartUseCase cartUseCase;
    /**
     * Resolves the conveyance, either a pickup location or a delivery address.
     * ConveyanceResultFlow wraps it in a new ConveyanceLoader.ActionTransformer each time a
     * conveyance flow is applied.
     */
    @NotNull
    private final ConveyanceLoader conveyanceUseCase;
    /**
     * Read only inside fetchMenuPages, which fetches linked menus from it and passes it into each
     * page mapper and combiner built there.
     */
    @NotNull
    private final MenuInteractor menuPagesUseCase;
    /**
     * Screen settings read across the class. initialConveyance and initialLocation choose the
     * first conveyance on Load, useGridLayout picks grid or list pages, and useFulfillmentSelector
     * and useLandingPage feed the grid's picker and message.
     */
    @NotNull
    public final MenuConfig config;

    /**
     * Only stores the collaborators. The streams are assembled later in get, and their fetching
     * happens once a caller subscribes.
     */
    public OrderAheadMenuUseCase(@NotNull CartUseCase cartUseCase,
                                 @NotNull ConveyanceLoader conveyanceUseCase,
                                 @NotNull MenuInteractor menuPagesUseCase,
                                 @NotNull MenuConfig config) {
        this.cartUseCase = cartUseCase;
        this.conveyanceUseCase = conveyanceUseCase;
        this.menuPagesUseCase = menuPagesUseCase;
        this.config = config;
    }

    /**
     * An action and corresponding extra to perform when initiating a call.
     */
    public abstract static class Action {
        /**
         * The private constructor restricts subclasses to the nested action types below. get
         * checks for each of them and throws NoWhenBranchMatchedException for anything else.
         */
        private Action() { }

        /**
         * A data type to reflect the lack of an {@link Action}.
         */
        public static final class EmptyAction extends Action {
            /**
             * Shared singleton that get matches by identity. It yields an empty stream that
             * completes without emitting anything, not even Loading.
             */
            @NotNull
            public static final EmptyAction instance =
                    new EmptyAction();

            private EmptyAction() { }
        }

        /**
         * Loads the cart and the menu for the initial conveyance.
         */
        public static final class Load extends Action {
            /**
             * Matched by identity in get. It resolves the conveyance chosen by config, updates the
             * cart with it, then loads grid or list pages as useGridLayout says.
             */
            @NotNull
            public static final Load INSTANCE = new Load();

            private Load() { }
        }

        /**
         * Indicates that a new pickup order should be started.
         */
        public static final class NewPickupOrder extends Action {
            /**
             * Sent to the conveyance loader inside a GetPickUp action.
             */
            public final Location pickupLocation;
            /**
             * Forwarded by PickupConveyanceFlow to CartUseCase's updateConveyance when the cart is
             * moved to the new conveyance.
             */
            public final boolean clearCart;

            public NewPickupOrder(Location pickupLocation, boolean clearCart) {
                super();
                this.pickupLocation = pickupLocation;
                this.clearCart = clearCart;
            }

            /**
             * Value equality on both fields. Objects.equals lets a null location match only
             * another null location.
             */
            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof NewPickupOrder)) {
                    return false;
                }
                NewPickupOrder other = (NewPickupOrder) o;
                return Objects.equals(pickupLocation, other.pickupLocation) && clearCart == other.clearCart;
            }

            @Override
            public final int hashCode() {
                // Hashes the same two fields that equals compares. A null location hashes as 0, so
                // NewPickupOrder(null, true) has hash 0 * 31 + 1 = 1.
                return Objects.hashCode(pickupLocation) * 31 + (clearCart ? 1 : 0);
            }

            @Override
            public final String toString() {
                return "NewPickupOrder(pickupLocation=" + pickupLocation + ", clearCart=" + clearCart + ")";
            }
        }

        /**
         * Indicates that a new delivery order should be started.
         */
        public static final class NewDeliveryOrder extends Action {

            /**
             * Sent to the loader as GetDelivery(address). get routes this action through
             * pickupFlow as well, so a delivery order also ends with grid pages.
             */
            public final UserAddress address;
            /**
             * Forwarded with the conveyance update in the same way as the pickup action's flag.
             */
            public final boolean clearCart;

            public NewDeliveryOrder(UserAddress address, boolean clearCart) {
                super();
                this.address = address;
                this.clearCart = clearCart;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof NewDeliveryOrder)) {
                    return false;
                }
                NewDeliveryOrder other = (NewDeliveryOrder) o;
                // Same equality rule as NewPickupOrder, with the address in place of the location.
                return Objects.equals(address, other.address) && clearCart == other.clearCart;
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(address) * 31 + (clearCart ? 1 : 0);
            }

            @Override
            public final String toString() {
                return "NewDeliveryOrder(address=" + address + ", clearCart=" + clearCart + ")";
            }
        }

        /**
         * Refreshes the cart total for this order.
         *
         * @param currentTime today's date in millis.  Defaults to the current time.
         */
        public static final class RefreshCartTotal extends Action {
            /**
             * Time in milliseconds that CartTotalRefresher subtracts the cart's lastUpdated from
             * to get the cart's age.
             */
            public final long currentTime;
            /**
             * Reads DateFactory.now() when the action is constructed, not when the refresh runs.
             */
            private RefreshCartTotal() {
                this(DateFactory.now().getTime());
            }
            public RefreshCartTotal(long currentTime) {
                super();
                this.currentTime = currentTime;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof RefreshCartTotal)) {
                    return false;
                }
                // Only the timestamp takes part in equality, so two refreshes made in the same
                // millisecond are equal.
                return currentTime == ((RefreshCartTotal) o).currentTime;
            }

            @Override
            public final int hashCode() {
                // Folds the 64-bit time into 32 bits by XOR-ing its high and low halves. For
                // 0x100000001 both halves are 1, so the hash is 0.
                return (int) (currentTime ^ currentTime >>> 32);
            }

            @Override
            public final String toString() {
                return "RefreshCartTotal(currentTime=" + currentTime + ")";
            }
        }

        /**
         * Recreate last order.
         */
        public static final class RecreateOrder extends Action {
            /**
             * Past order to rebuild. get wraps it, with clearCart and the time get was called, in
             * CartUseCase's RecreateOrder action.
             */
            @NotNull
            public final SuggestedOrder suggestedOrder;
            /**
             * Passed unchanged into the cart's RecreateOrder action.
             */
            public final boolean clearCart;

            public RecreateOrder(@NotNull SuggestedOrder suggestedOrder, boolean clearCart) {
                super();
                this.suggestedOrder = suggestedOrder;
                this.clearCart = clearCart;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof RecreateOrder)) {
                    return false;
                }
                RecreateOrder other = (RecreateOrder) o;
                return Objects.equals(suggestedOrder, other.suggestedOrder) && clearCart == other.clearCart;
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(suggestedOrder) * 31 + (clearCart ? 1 : 0);
            }

            @Override
            public final String toString() {
                return "RecreateOrder(suggestedOrder=" + suggestedOrder + ", clearCart=" + clearCart + ")";
            }
        }

        /**
         * Get the items within a {@link MenuCategory}.
         */
        public static final class GetCategoryData extends Action {
            /**
             * Package-private, unlike the other action fields. CategoryPageMapper reads it to
             * build a GetListPageForCategory request.
             */
            @NotNull
            final MenuCategory category;

            public GetCategoryData(@NotNull MenuCategory category) {
                super();
                this.category = category;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof GetCategoryData)) {
                    return false;
                }
                return Objects.equals(category, ((GetCategoryData) o).category);
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(category);
            }

            @Override
            public final String toString() {
                return "GetCategoryData(category=" + category + ")";
            }
        }

        /**
         * Get the items within a {@link MenuCategoryGroup}.
         */
        public static final class GetCategoryGroupData extends Action {
            /**
             * Passed by get to CategoryGroupPageMapper. fetchMenuPages then uses its id to pick
             * the group from the fetched menu.
             */
            @NotNull
            public final MenuCategoryGroup categoryGroup;

            public GetCategoryGroupData(@NotNull MenuCategoryGroup categoryGroup) {
                super();
                this.categoryGroup = categoryGroup;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof GetCategoryGroupData)) {
                    return false;
                }
                return Objects.equals(categoryGroup, ((GetCategoryGroupData) o).categoryGroup);
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(categoryGroup);
            }

            @Override
            public final String toString() {
                return "GetCategoryGroupData(categoryGroup=" + categoryGroup + ")";
            }
        }
    }

    /**
     * Closed set of outcomes the screen receives. The private constructor keeps every subclass
     * nested here, and each carries only the data its state needs.
     */
    public abstract static class Result {

        /**
         * Instance of ResultFactory. Its only method is static, so code here calls
         * Result.ResultFactory.missingMenuFor directly.
         */
        public static final ResultFactory factory = new ResultFactory();

        private Result() { }

        @NotNull
        public final Observable<Result> toObservable() {
            // Emits this result once and then completes. This lets the mapping methods return a
            // single result where an Observable is expected.
            Observable<Result> just = Observable.just(this);
            return just;
        }

        /**
         * A data type to reflect the lack of a {@link Result}.
         */
        public static final class Idle extends Result {
            /**
             * Emitted when the conveyance loader reports NoAddresses, so the screen gets neither
             * data nor an error.
             */
            @NotNull
            public static final Idle instance = new Idle();

            private Idle() { }
        }

        /**
         * A result without data of its own.
         */
        public static final class Loading extends Result {
            /**
             * Prepended by withLoading, so it comes before any result of the chain's work.
             */
            @NotNull
            public static final Loading instance = new Loading();

            private Loading() { }
        }

        /**
         * An error state.
         *
         * @param text text for the user
         * @param throwable the exception that caused this error
         */
        public static final class UnrecoverableError extends Result {
            /**
             * Text shown to the user. Through the public constructor it is always the generic
             * error message resource.
             */
            @NotNull
            public final FlexText text;
            /**
             * Kept for equality and toString.
             */
            @NotNull
            private final Throwable throwable;

            /**
             * Used for every stream error caught by UnrecoverableErrorMapper and for every
             * unrecognized cart or conveyance result. It formats the generic message resource with
             * no arguments.
             */
            @SuppressWarnings("WeakerAccess")
            public UnrecoverableError(@NotNull Throwable throwable) {
                this(FlexText.Companion.ofResource(R.string.levelup_error_dialog_msg_generic, new Object[0]),
                        throwable);
            }

            private UnrecoverableError(@NotNull FlexText text, @NotNull Throwable throwable) {
                super();
                this.text = text;
                this.throwable = throwable;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof UnrecoverableError)) {
                    return false;
                }
                UnrecoverableError other = (UnrecoverableError) o;
                // Throwable does not override equals. Two errors are therefore equal only when
                // they hold the same throwable instance and equal text.
                return Objects.equals(text, other.text) && Objects.equals(throwable, other.throwable);
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(text) * 31 + Objects.hashCode(throwable);
            }

            @Override
            public final String toString() {
                return "UnrecoverableError(text=" + text + ", throwable=" + throwable + ")";
            }
        }

        /**
         * Indicates that a menu could not be found at the passed location.
         *
         * @param locationName name of the location with a missing menu
         */
        public static final class MissingMenu extends Result {
            /**
             * Built by ResultFactory.missingMenuFor, which never passes null. It is empty when the
             * location has neither a name nor a street address.
             */
            public final String locationName;

            public MissingMenu(@NotNull String locationName) {
                super();
                this.locationName = locationName;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof MissingMenu)) {
                    return false;
                }
                return Objects.equals(locationName, ((MissingMenu) o).locationName);
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(locationName);
            }

            @Override
            public final String toString() {
                return "MissingMenu(locationName=" + locationName + ")";
            }
        }

        /**
         * Indicates that no locations were returned for the supplied address.
         *
         * @param addressName the name of the address used
         */
        public static final class NoNearbyLocations extends Result {
            /**
             * Empty when made by conveyanceResultToResult, which has no address name at hand for
             * an Unavailable result.
             */
            @NotNull
            public final String addressName;
            public NoNearbyLocations(@NotNull String addressName) {
                super();
                this.addressName = addressName;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof NoNearbyLocations)) {
                    return false;
                }
                return Objects.equals(addressName, ((NoNearbyLocations) o).addressName);
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(addressName);
            }

            @Override
            public final String toString() {
                return "NoNearbyLocations(addressName=" + addressName + ")";
            }
        }

        /**
         * The cart has items that keep the action from going ahead.
         *
         * @param reason the reason for the error
         */
        public static final class ItemsInCartError extends Result {
            /**
             * Copied from a CartError's clearCartReason by cartResultToResult.
             */
            public final ChangeRequiredReason reason;

            public ItemsInCartError(@NotNull ChangeRequiredReason reason) {
                super();
                this.reason = reason;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof ItemsInCartError)) {
                    return false;
                }
                return Objects.equals(reason, ((ItemsInCartError) o).reason);
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(reason);
            }

            @Override
            public final String toString() {
                return "ItemsInCartError(reason=" + reason + ")";
            }
        }

        /**
         * Grid menu retrieved
         *
         * @param menuConfiguration the menu the user should interact with
         * @param cartTotal the total for the items in the cart.
         * @param title text to display for the user
         */
        public static final class GridSuccess extends Result {
            /**
             * Grid configuration built in pageResultToResult from the pages, the picker data and
             * the location message.
             */
            @NotNull
            public final MenuConfiguration menuConfiguration;
            /**
             * Sum of each cart item's amount cast to int, computed in pageResultToResult. An empty
             * cart gives 0.
             */
            public final int cartTotal;
            @NotNull
            public final FlexText title;

            public GridSuccess(@NotNull MenuConfiguration menuConfiguration,
                               int cartTotal,
                               @NotNull FlexText title) {
                super();
                this.menuConfiguration = menuConfiguration;
                this.cartTotal = cartTotal;
                this.title = title;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof GridSuccess)) {
                    return false;
                }
                GridSuccess other = (GridSuccess) o;
                return Objects.equals(menuConfiguration, other.menuConfiguration)
                        && cartTotal == other.cartTotal
                        && Objects.equals(title, other.title);
            }

            @Override
            public final int hashCode() {
                // Combines the three fields with the 31 multiplier, in the same order that equals
                // compares them.
                return (Objects.hashCode(menuConfiguration) * 31 + cartTotal) * 31 + Objects.hashCode(title);
            }

            @Override
            public final String toString() {
                return "GridSuccess(menuConfiguration=" + menuConfiguration + ", cartTotal=" + cartTotal
                        + ", title=" + title + ")";
            }
        }

        /**
         * List page retrieved
         *
         * @param nextPage the next page in the sequence
         */
        public static final class ListSuccess extends Result {
            /**
             * One list page taken from a ListPageRetrieved result. Unlike GridSuccess it carries
             * no cart total or title.
             */
            @NotNull
            public final MenuResult nextPage;
            public ListSuccess(@NotNull MenuResult nextPage) {
                super();
                this.nextPage = nextPage;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof ListSuccess)) {
                    return false;
                }
                return Objects.equals(nextPage, ((ListSuccess) o).nextPage);
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(nextPage);
            }

            @Override
            public final String toString() {
                return "ListSuccess(nextPage=" + nextPage + ")";
            }
        }

        /**
         * A new order has been recreated from an old order.
         *
         * @param cartTotal the total cart value.
         */
        public static final class OrderRecreated extends Result {
            /**
             * Sum of the recreated cart's item amounts, each cast to int. For example, amounts 450
             * and 1200 give 1650.
             */
            public final int cartTotal;
            public OrderRecreated(int cartTotal) {
                super();
                this.cartTotal = cartTotal;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof OrderRecreated)) {
                    return false;
                }
                return cartTotal == ((OrderRecreated) o).cartTotal;
            }

            @Override
            public final int hashCode() {
                return cartTotal;
            }

            @Override
            public final String toString() {
                return "OrderRecreated(cartTotal=" + cartTotal + ")";
            }
        }

        /**
         * The order's cart total has been refreshed.
         *
         * @param cartTotal the total cart value.
         */
        public static final class CartTotalRefreshed extends Result {
            /**
             * Either the summed amounts of the current cart, or 0 after CartTotalRefresher empties
             * a stale cart.
             */
            public final int cartTotal;
            public CartTotalRefreshed(int cartTotal) {
                super();
                this.cartTotal = cartTotal;
            }

            @Override
            public final boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof CartTotalRefreshed)) {
                    return false;
                }
                return cartTotal == ((CartTotalRefreshed) o).cartTotal;
            }

            @Override
            public final int hashCode() {
                return cartTotal;
            }

            @Override
            public final String toString() {
                return "CartTotalRefreshed(cartTotal=" + cartTotal + ")";
            }
        }

        public static final class ResultFactory {

            private ResultFactory() { }

            /**
             * Creates a {@link Result.MissingMenu} for the location.
             */
            @NotNull
            public static MissingMenu missingMenuFor(@NotNull Location location) {
                // Falls back from the name to the street address and then to an empty string. A
                // location with no name but a street address reports the street address; with
                // neither, the MissingMenu name is empty.
                String locationName = location.getName();
                locationName = (locationName != null) ? locationName : location.getStreetAddress();
                String real_locationName = locationName != null ? locationName : "";
                return new MissingMenu(real_locationName);
            }
        }

    }

    /**
     * Runs the action and emits its results. Every action but RefreshCartTotal and EmptyAction
     * starts with Loading; an error on the way becomes an UnrecoverableError.
     */
    @NotNull
    public final Observable<Result> get(@NotNull final Action action) {
        // Assigned only by the refresh and empty branches, which skip withLoading. Every other
        // branch returns directly.
        Observable<Result> results;
        if (action == Action.Load.INSTANCE) {
            // initialConveyanceAction picks the conveyance request. ConveyanceMenuMapper then
            // moves the cart to the resolved conveyance without clearing it and loads grid or list
            // pages per useGridLayout.
            return withLoading(initialConveyanceAction(config).compose(conveyanceFlow(new ConveyanceMenuMapper(this))));
        } else if (action instanceof Action.NewPickupOrder) {
            Action.NewPickupOrder order = (Action.NewPickupOrder) action;
            // The loader resolves the given location. PickupConveyanceFlow then updates the cart
            // with the action's clearCart flag and always loads grid pages.
            return withLoading(Observable.<ConveyanceLoader.Action>just(new ConveyanceLoader.Action.GetPickUp(order.pickupLocation))
                    .compose(pickupFlow(order.clearCart)));
        } else if (action instanceof Action.NewDeliveryOrder) {
            Action.NewDeliveryOrder order = (Action.NewDeliveryOrder) action;
            // Goes through the same pickupFlow as a pickup order and differs only in the
            // conveyance request sent to the loader.
            return withLoading(Observable.<ConveyanceLoader.Action>just(new ConveyanceLoader.Action.GetDelivery(order.address))
                    .compose(pickupFlow(order.clearCart)));
        } else if (action instanceof Action.RecreateOrder) {
            Action.RecreateOrder order = (Action.RecreateOrder) action;
            // The timestamp is read when get is called, not when the stream is subscribed. A
            // successful cart then maps to OrderRecreated carrying the summed total.
            return withLoading(Observable.<CartUseCase.Action>just(new CartUseCase.Action.RecreateOrder(order.suggestedOrder,
                    order.clearCart, DateFactory.now().getTime())).compose(cartFlow(new OrderRecreatedMapper(this))));
        } else if (action instanceof Action.GetCategoryData || action instanceof Action.GetCategoryGroupData) {
            // The page is built for the location and fulfillment type of the current conveyance.
            return withLoading(Observable.<ConveyanceLoader.Action>just(ConveyanceLoader.Action.ReloadAction.instance)
                    .compose(conveyanceFlow(new Function1<ConveyanceLoader.ConveyanceResult.Success, Observable<Result>>() {
                        @Override
                        public Observable<Result> invoke(@NotNull ConveyanceLoader.ConveyanceResult.Success conveyanceSuccess) {
                            // ReloadAction resolves the current conveyance again, so the page
                            // follows whatever location and fulfillment type the cart now has.
                            Location location = conveyanceSuccess.conveyance.getLocation();
                            // Any conveyance other than CartConveyance.PickUp counts as delivery
                            // here.
                            boolean isPickup = conveyanceSuccess.conveyance instanceof CartConveyance.PickUp;
                            Function1<CartUseCase.CartResult.Success, Observable<Result>> mapper;
                            // A category request takes a fulfillment type while a category group
                            // request takes a boolean. Both reduce to the same pickup flag when
                            // fetchMenuPages runs.
                            if (action instanceof Action.GetCategoryData) {
                                mapper = new CategoryPageMapper(OrderAheadMenuUseCase.this, (Action.GetCategoryData) action, location,
                                        isPickup ? OrderConveyance.FulfillmentType.PICKUP : OrderConveyance.FulfillmentType.DELIVERY);
                            } else {
                                mapper = new CategoryGroupPageMapper(OrderAheadMenuUseCase.this,
                                        ((Action.GetCategoryGroupData) action).categoryGroup, location, isPickup);
                            }
                            // LoadCart fetches the cart, so the mapper receives its current items
                            // along with the conveyance's location.
                            return Observable.<CartUseCase.Action>just(CartUseCase.Action.LoadCart.INSTANCE).compose(cartFlow(mapper));
                        }
                    })));
        } else if (action instanceof Action.RefreshCartTotal) {
            // Captures the action's time, so the age check uses that reading and not the time the
            // cart finishes loading.
            final CartTotalRefresher refresher = new CartTotalRefresher(this, ((Action.RefreshCartTotal) action).currentTime);
            // Loading is not emitted here. A refresh emits only the resulting total or an error
            // result.
            results = Observable.<CartUseCase.Action>just(CartUseCase.Action.LoadCart.INSTANCE)
                    .compose(cartFlow(new Function1<CartUseCase.CartResult.Success, Observable<Result>>() {
                        @Override
                        public Observable<Result> invoke(@NotNull CartUseCase.CartResult.Success cartSuccess) {
                            return refresher.apply(cartSuccess);
                        }
                    }));
        } else if (action == Action.EmptyAction.instance) {
            // Completes at once with no emissions.
            results = Observable.empty();
        } else {
            // Thrown synchronously from get. It is not delivered as an UnrecoverableError, because
            // no stream exists yet.
            throw new NoWhenBranchMatchedException();
        }
        // Only the refresh and empty branches reach this line. The other branches got the same
        // error mapping inside withLoading.
        return results.onErrorReturn(UnrecoverableErrorMapper.INSTANCE);
    }

    /**
     * Order matters here. Errors are mapped before Loading is prepended, so a failing chain emits
     * Loading, then one UnrecoverableError, and then completes instead of ending with an error.
     */
    private static Observable<Result> withLoading(Observable<Result> results) {
        return results.onErrorReturn(UnrecoverableErrorMapper.INSTANCE).startWith(Result.Loading.instance);
    }

    /**
     * Turns an error of a flow into an {@link Result.UnrecoverableError}.
     */
    private static final class UnrecoverableErrorMapper implements Function<Throwable, Result> {
        /**
         * Stateless, so one shared instance serves every stream.
         */
        static final UnrecoverableErrorMapper INSTANCE = new UnrecoverableErrorMapper();

        @Override
        public Result apply(Throwable throwable) {
            return new Result.UnrecoverableError(throwable);
        }
    }

    /**
     * Runs cart actions through cartUseCase. Non-success cart results become results through
     * cartResultToResult, and each Success goes to the mapper, whose stream is merged into the
     * output.
     */
    @NotNull
    public final ObservableTransformer<CartUseCase.Action, Result> cartFlow(
            @NotNull Function1<? super CartUseCase.CartResult.Success, ? extends Observable<Result>> mapper) {
        return new CartResultTransformer(this, mapper);
    }

    /**
     * Runs conveyance actions through the loader. Non-success results go to
     * conveyanceResultToResult, and each Success goes to the mapper, which usually starts a cart
     * step.
     */
    @NotNull
    public final ObservableTransformer<ConveyanceLoader.Action, Result> conveyanceFlow(
            @NotNull Function1<? super ConveyanceLoader.ConveyanceResult.Success, ? extends Observable<Result>> mapper) {
        return new ConveyanceResultFlow(this, mapper);
    }

    @NotNull
    public final ObservableTransformer<ConveyanceLoader.Action, Result> pickupFlow(boolean clearCart) {
        return new PickupConveyanceFlow(this, clearCart);
    }

    @NotNull
    public static Observable<ConveyanceLoader.Action> initialConveyanceAction(
            @NotNull MenuConfig config) {
        OrderConveyance.FulfillmentType initialConveyance = config.initialConveyance;
        ConveyanceLoader.Action action;
        // A null initialConveyance means no preset, so the loader reloads the current conveyance.
        // PICKUP uses config.initialLocation, and any other type becomes GetDelivery with no
        // address.
        if (initialConveyance != null) {
            if (initialConveyance == OrderConveyance.FulfillmentType.PICKUP) {
                action = new ConveyanceLoader.Action.GetPickUp(config.initialLocation);
            } else {
                action = new ConveyanceLoader.Action.GetDelivery();
            }
        } else {
            action = ConveyanceLoader.Action.ReloadAction.instance;
        }
        return Observable.just(action);
    }

    /**
     * Map the {@link CartUseCase} result to a {@link Result}.
     */
    @NotNull
    public static Observable<Result> cartResultToResult(
            @NotNull CartUseCase.CartResult result) {
        // CartResultTransformer calls this only for non-success results. MissingMenuError and
        // CartError are mapped, and any other type, including a Success passed here, is reported
        // as an unrecognized result.
        Result output;
        if (result instanceof CartUseCase.CartResult.MissingMenuError) {
            output = Result.ResultFactory.missingMenuFor(((CartUseCase.CartResult.MissingMenuError) result).location);
        } else if (result instanceof CartUseCase.CartResult.CartError) {
            output = new Result.ItemsInCartError(((CartUseCase.CartResult.CartError) result).clearCartReason);
        } else {
            output = new Result.UnrecoverableError(
                    new Error("Unrecognized CartUseCase result: " + result));
        }
        return output.toObservable();
    }

    /**
     * Map the cart result's cart to a total.
     */
    @NotNull
    public static Observable<Result> orderRecreatedFromCart(
            @NotNull CartUseCase.CartResult.Success result) {
        // Each amount is cast to int before it is added. An empty cart yields OrderRecreated(0).
        int total = 0;
        for (OrderAheadCartItem record : result.cart) {
            total += (int) record.getAmount().getAmount();
        }
        Observable<Result> just = Observable.<Result>just(new Result.OrderRecreated(total));
        return just;
    }

    /**
     * Get the menu pages for the request and convert them to a result.
     */
    @NotNull
    private Observable<Result> fetchMenuPages(@NotNull MenuInteractor.PageRequest action,
                                              final boolean isPickup,
                                              @NotNull final List<OrderAheadCartItem> cart) {
        // Raw Observable types and the (Function) casts let the differently typed page streams
        // share one variable. Each branch must still emit MenuInteractor.PageResult values for the
        // final flatMap.
        MenuInteractor menuInteractor = this.menuPagesUseCase;
        Observable pages;
        if (action instanceof MenuInteractor.PageRequest.GetGridPages) {
            MenuInteractor.PageRequest.GetGridPages request = (MenuInteractor.PageRequest.GetGridPages) action;
            Location location = request.getLocation();
            // The fetched linked menu is first turned into a list-page form by MenuToListPage, and
            // the grid pages are built from that.
            Observable menu = menuInteractor.fetchLinkedMenu(request.getMenuUrl(), location.getId())
                    .flatMap((Function) new MenuToListPage(menuInteractor));
            Function mapper = new ListPageForLocation(menuInteractor, location);
            // If the menu stream completes without emitting, defaultIfEmpty substitutes a
            // MissingMenuError for the request's location, so the screen still receives a
            // MissingMenu result.
            BiFunction combiner = new MenuWithSuggestedOrdersCombiner(menuInteractor, request);
            // Each menu is mapped to its grid pages and combined with the menu it came from.
            pages = menu.flatMap(mapper, combiner)
                    .defaultIfEmpty(new MenuInteractor.PageResult.MissingMenuError(location));
        } else if (action instanceof MenuInteractor.PageRequest.GetFirstListPage) {
            MenuInteractor.PageRequest.GetFirstListPage request =
                    (MenuInteractor.PageRequest.GetFirstListPage) action;
            // A list layout maps each fetched menu straight to its first-page result. There is no
            // empty-stream fallback here.
            pages = menuInteractor.fetchLinkedMenu(request.getMenuUrl(), request.getLocation().getId())
                    .map((Function) new FirstListPageMapper(menuInteractor, request));
        } else if (action instanceof MenuInteractor.PageRequest.GetListPageForCategory) {
            MenuInteractor.PageRequest.GetListPageForCategory request =
                    (MenuInteractor.PageRequest.GetListPageForCategory) action;
            // Built locally from the category and region without any fetch. toObservable emits the
            // single ListPageRetrieved and completes.
            pages = new MenuInteractor.PageResult.ListPageRetrieved(
                    new MenuPageFactory(request.getRegion(), null, 2).createForCategory(request.getCategory())).toObservable();
        } else if (action instanceof MenuInteractor.PageRequest.GetListPageForCategoryGroup) {
            MenuInteractor.PageRequest.GetListPageForCategoryGroup request =
                    (MenuInteractor.PageRequest.GetListPageForCategoryGroup) action;
            long categoryGroupId = request.getCategoryGroup().getId();
            Location location = request.getLocation();
            String menuUrl;
            // The menu URL follows the request's fulfillment type. A location that lacks that URL
            // yields a MissingMenuError without any fetch.
            if (request.isPickup()) {
                menuUrl = location.getPickupMenuUrl();
            } else {
                menuUrl = location.getDeliveryMenuUrl();
            }
            if (menuUrl != null) {
                pages = menuInteractor.fetchLinkedMenu(menuUrl, location.getId())
                        .map((Function) new MenuToCategoryGroupPage(menuInteractor, location,
                                categoryGroupId));
            } else {
                pages = new MenuInteractor.PageResult.MissingMenuError(location).toObservable();
            }
        } else {
            // Thrown while building the stream, before anything subscribes.
            throw new NoWhenBranchMatchedException();
        }
        // Every page result is converted with the same pickup flag and cart that were captured for
        // this request.
        Observable<Result> results = pages.flatMap(
                (Function) new Function<MenuInteractor.PageResult, Observable<Result>>() {
                    @Override
                    public Observable<Result> apply(MenuInteractor.PageResult pageResult) {
                        return pageResultToResult(OrderAheadMenuUseCase.this, pageResult, isPickup, cart);
                    }
                });
        return results;
    }

    /**
     * Map the menu pages interactor results, which describe a new target, to a viewState with items
     * for display to the user.
     */
    @NotNull
    public static Observable<Result> pageResultToResult(@NotNull OrderAheadMenuUseCase useCase,
                                                        @NotNull MenuInteractor.PageResult result,
                                                        boolean isPickup,
                                                        @NotNull List<OrderAheadCartItem> cart) {
        Observable<Result> output;

        // A MissingMenuError becomes a MissingMenu result named by the same name, street address,
        // then empty fallback that missingMenuFor uses.
        if (result instanceof MenuInteractor.PageResult.MissingMenuError) {
            MenuInteractor.PageResult.MissingMenuError error =
                    (MenuInteractor.PageResult.MissingMenuError) result;
            output = Observable.<Result>just(Result.ResultFactory.missingMenuFor(error.getLocation()));
        } else if (result instanceof MenuInteractor.PageResult.GridPagesRetrieved) {
            List pages = ((MenuInteractor.PageResult.GridPagesRetrieved) result).getPages();
            Location location = ((MenuInteractor.PageResult.GridPagesRetrieved) result).getLocation();
            // Same fallback as missingMenuFor: the name, then the street address, then an empty
            // string.
            String locationName = location.getName();
            locationName = locationName != null ? locationName : location.getStreetAddress();
            String real_locationName = locationName != null ? locationName : "";

            // The picker gets the pickup flag and config's useFulfillmentSelector. The message
            // gets the location name and the negation of config's useLandingPage.
            MenuConfiguration viewState = new MenuConfiguration.Grid(pages,
                    new ConveyancePickerData(isPickup, useCase.config.useFulfillmentSelector),
                    new MenuMessage(real_locationName, !useCase.config.useLandingPage),
                    null, 8);

            // Sums each item amount cast to int. Items worth 300 and 250 give a total of 550.
            int cartTotal = 0;
            for (OrderAheadCartItem cartItem : cart) {
                cartTotal += (int) cartItem.getAmount().getAmount();
            }

            // The title is read from the built configuration, so it comes from the same data the
            // grid shows.
            Result.GridSuccess result1 = new Result.GridSuccess(viewState, cartTotal, viewState.getTitle());
            output = Observable.<Result>just(result1);

        } else if (result instanceof MenuInteractor.PageResult.ListPageRetrieved) {
            MenuResult page = ((MenuInteractor.PageResult.ListPageRetrieved) result).getPage();
            output = new Result.ListSuccess(page).toObservable();
        } else {
            // Raised inside the flatMap in fetchMenuPages, so an unknown page result surfaces as a
            // stream error, which get turns into an UnrecoverableError.
            throw new NoWhenBranchMatchedException();
        }

        return output;
    }

    /**
     * Get the grid or first list page for the conveyance, depending on the configuration.
     */
    @NotNull
    public static Observable<Result> menuPagesForConveyance(OrderAheadMenuUseCase useCase,
                                                            final CartConveyance conveyance,
                                                            final List<OrderAheadCartItem> cart) {
        final MenuInteractor.PageRequest request;
        // The layout flag is the only difference from gridPagesForConveyance. Both methods derive
        // the pickup flag from the conveyance's runtime type.
        if (useCase.config.useGridLayout) {
            request = new MenuInteractor.PageRequest.GetGridPages(
                    conveyance.getMenuUrl(),
                    conveyance.getLocation()
            );
        } else {
            request = new MenuInteractor.PageRequest.GetFirstListPage(
                    conveyance.getMenuUrl(),
                    conveyance.getLocation()
            );
        }

        return useCase.fetchMenuPages(request, conveyance instanceof CartConveyance.PickUp, cart);
    }

    /**
     * Get the grid pages for the conveyance.
     */
    @NotNull
    public static Observable<Result> gridPagesForConveyance(OrderAheadMenuUseCase useCase,
                                                            final CartConveyance conveyance,
                                                            final List<OrderAheadCartItem> cart) {
        // Ignores useGridLayout. PickupConveyanceFlow calls this, so new pickup and delivery
        // orders always load grid pages.
        return useCase.fetchMenuPages(
                new MenuInteractor.PageRequest.GetGridPages(
                        conveyance.getMenuUrl(),
                        conveyance.getLocation()
                ),
                conveyance instanceof CartConveyance.PickUp,
                cart
        );
    }

    /**
     * Convert the use case conveyance result into a {@link Result}.
     */
    @NotNull
    public static Observable<Result> conveyanceResultToResult(
            @NotNull ConveyanceLoader.ConveyanceResult conveyanceResult) {

        Result result;

        // ConveyanceResultFlow calls this only for non-success results. Unavailable gets an empty
        // address name, NoAddresses maps to Idle instead of an error, and unknown types become
        // UnrecoverableError.
        if (conveyanceResult instanceof ConveyanceLoader.ConveyanceResult.Unavailable) {
            result = new Result.NoNearbyLocations("");
        } else if (conveyanceResult instanceof ConveyanceLoader.ConveyanceResult.MissingMenu) {
            result = Result.ResultFactory
                    .missingMenuFor(((ConveyanceLoader.ConveyanceResult.MissingMenu) conveyanceResult).location);

        } else if (conveyanceResult instanceof ConveyanceLoader.ConveyanceResult.NoAddresses) {
            result = Result.Idle.instance;
        } else {
            result = new Result.UnrecoverableError(new Error(
                    "Unrecognized ConveyanceUseCase result: " + conveyanceResult
            ));
        }
        return result.toObservable();
    }

    /**
     * Handles {@link CartUseCase.CartResult} results from {@link #cartUseCase}
     *
     * @param cartResultTransform {@link Function1} to map a successful {@link CartUseCase.CartResult}
     */
    private static final class CartResultTransformer implements ObservableTransformer<CartUseCase.Action, Result> {
        @NotNull
        private final OrderAheadMenuUseCase useCase;
        @NotNull
        private final Function1<? super CartUseCase.CartResult.Success, ? extends Observable<Result>> cartResultTransform;

        CartResultTransformer(@NotNull OrderAheadMenuUseCase useCase,
                              @NotNull Function1<? super CartUseCase.CartResult.Success, ? extends Observable<Result>> cartResultTransform) {
            super();
            this.useCase = useCase;
            this.cartResultTransform = cartResultTransform;
        }

        @Override
        public final ObservableSource<Result> apply(Observable<CartUseCase.Action> observable) {

            // The cart use case's transformer turns each action into cart results. flatMap merges
            // the stream returned for each result, so one action can lead to several emitted
            // results.
            return (ObservableSource<Result>) observable.compose(useCase.cartUseCase.actionTransformer()).flatMap(
                    (Function) new Function<CartUseCase.CartResult, Observable<Result>>() {
                        @NotNull
                        @Override
                        public Observable<Result> apply(@NotNull CartUseCase.CartResult cartResult) {
                            // Non-success results stop the chain here and never reach the mapper.
                            if (!(cartResult instanceof CartUseCase.CartResult.Success)) {
                                return cartResultToResult(cartResult);
                            }
                            return cartResultTransform.invoke((CartUseCase.CartResult.Success) cartResult);
                        }
                    }
            );
        }
    }

    /**
     * Handles {@link ConveyanceLoader.ConveyanceResult} results from {@link #conveyanceUseCase}
     *
     * @param conveyanceResultTransform {@link Function1} to map a successful
     * {@link ConveyanceLoader.ConveyanceResult}
     */
    private static final class ConveyanceResultFlow implements ObservableTransformer<ConveyanceLoader.Action, Result> {
        @NotNull
        private final OrderAheadMenuUseCase useCase;
        @NotNull
        private final Function1<? super ConveyanceLoader.ConveyanceResult.Success, ? extends Observable<Result>> conveyanceResultTransform;

        ConveyanceResultFlow(@NotNull OrderAheadMenuUseCase useCase,
                             @NotNull Function1<? super ConveyanceLoader.ConveyanceResult.Success, ? extends Observable<Result>> conveyanceResultTransform) {
            super();
            this.useCase = useCase;
            this.conveyanceResultTransform = conveyanceResultTransform;
        }

        @Override
        public final ObservableSource<Result> apply(Observable<ConveyanceLoader.Action> observable) {
            // A new ActionTransformer wraps the loader each time this flow is applied. The raw
            // casts let its output be handled as ConveyanceResult values.
            return (ObservableSource<Result>) observable
                    .compose((ObservableTransformer) new ConveyanceLoader.ActionTransformer(useCase.conveyanceUseCase))
                    .flatMap(
                            (Function) new Function<ConveyanceLoader.ConveyanceResult, Observable<Result>>() {
                                @NotNull
                                @Override
                                public Observable<Result> apply(@NotNull ConveyanceLoader.ConveyanceResult conveyanceResult) {
                                    // Only a Success is passed to the mapper. Every other result
                                    // is reported directly and does not start a cart step.
                                    if (!(conveyanceResult instanceof ConveyanceLoader.ConveyanceResult.Success)) {
                                        return conveyanceResultToResult(conveyanceResult);
                                    }
                                    return conveyanceResultTransform.invoke(
                                            (ConveyanceLoader.ConveyanceResult.Success) conveyanceResult);
                                }
                            }
                    );
        }
    }

    /**
     * Handles pickup behavior.
     *
     * @param clearCart whether to clear the cart when switching locations
     */
    private static final class PickupConveyanceFlow
            implements ObservableTransformer<ConveyanceLoader.Action, Result> {
        @NotNull
        private final OrderAheadMenuUseCase useCase;
        /**
         * Applied when the cart moves to the newly resolved conveyance.
         */
        private final boolean clearCart;

        PickupConveyanceFlow(@NotNull OrderAheadMenuUseCase useCase, boolean clearCart) {
            super();
            this.useCase = useCase;
            this.clearCart = clearCart;
        }

        @Override
        public final ObservableSource<Result> apply(Observable<ConveyanceLoader.Action> observable) {
            // Chains three steps: resolve the conveyance, update the cart with it using clearCart,
            // then fetch grid pages with the updated cart's items.
            return observable.compose(useCase.conveyanceFlow(
                    new Function1<ConveyanceLoader.ConveyanceResult.Success, Observable<Result>>() {
                        @Override
                        public Observable<Result> invoke(
                                @NotNull final ConveyanceLoader.ConveyanceResult.Success conveyanceSuccess) {
                            // The cart update goes through cartFlow, so a cart that blocks the
                            // change is reported as ItemsInCartError and a missing menu as
                            // MissingMenu, and no grid pages are fetched for it.
                            Observable<Result> results = CartUseCase.Action.Companion
                                    .updateConveyance(conveyanceSuccess.conveyance, clearCart, 0L, 4)
                                    .compose(useCase.cartFlow(
                                            new Function1<CartUseCase.CartResult.Success, Observable<Result>>() {
                                                @Override
                                                public Observable<Result> invoke(
                                                        @NotNull CartUseCase.CartResult.Success cartSuccess) {
                                                    return gridPagesForConveyance(useCase,
                                                            conveyanceSuccess.conveyance, cartSuccess.cart);
                                                }
                                            }));
                            return results;
                        }
                    }));
        }
    }

    /**
     * Maps a successful cart result to an {@link Result.OrderRecreated}.
     */
    public static final class OrderRecreatedMapper
            implements Function1<CartUseCase.CartResult.Success, Observable<Result>> {
        private final OrderAheadMenuUseCase useCase;

        public OrderRecreatedMapper(OrderAheadMenuUseCase useCase) {
            this.useCase = useCase;
        }

        @Override
        public Observable<Result> invoke(@NotNull CartUseCase.CartResult.Success cartSuccess) {
            // Delegates to orderRecreatedFromCart, which sums the cart returned after the
            // recreate.
            return orderRecreatedFromCart(cartSuccess);
        }
    }

    /**
     * Loads the list page for a category once the cart is available.
     */
    public static final class CategoryPageMapper
            implements Function1<CartUseCase.CartResult.Success, Observable<Result>> {
        private final OrderAheadMenuUseCase useCase;
        private final Action.GetCategoryData action;
        private final Location location;
        /**
         * Derived in get from the conveyance's runtime type. It is reduced to a pickup flag when
         * the request runs.
         */
        private final OrderConveyance.FulfillmentType fulfillmentType;

        public CategoryPageMapper(OrderAheadMenuUseCase useCase, Action.GetCategoryData action,
                                  Location location, OrderConveyance.FulfillmentType fulfillmentType) {
            this.useCase = useCase;
            this.action = action;
            this.location = location;
            this.fulfillmentType = fulfillmentType;
        }

        @Override
        public Observable<Result> invoke(@NotNull CartUseCase.CartResult.Success cartSuccess) {
            // Only the location's region goes into the category request. The fulfillment type
            // collapses to a pickup flag that fetchMenuPages passes on with the cart.
            return useCase.fetchMenuPages(
                    new MenuInteractor.PageRequest.GetListPageForCategory(action.category, location.getRegion()),
                    fulfillmentType == OrderConveyance.FulfillmentType.PICKUP, cartSuccess.cart);
        }
    }

    /**
     * Loads the list page for a category group once the cart is available.
     */
    public static final class CategoryGroupPageMapper
            implements Function1<CartUseCase.CartResult.Success, Observable<Result>> {
        private final OrderAheadMenuUseCase useCase;
        private final MenuCategoryGroup categoryGroup;
        private final Location location;
        private final boolean isPickup;

        public CategoryGroupPageMapper(OrderAheadMenuUseCase useCase, MenuCategoryGroup categoryGroup,
                                       Location location, boolean isPickup) {
            this.useCase = useCase;
            this.categoryGroup = categoryGroup;
            this.location = location;
            this.isPickup = isPickup;
        }

        @Override
        public Observable<Result> invoke(@NotNull CartUseCase.CartResult.Success cartSuccess) {
            // The request carries the location and the pickup flag, so fetchMenuPages can pick the
            // pickup or delivery menu URL from the location.
            return useCase.fetchMenuPages(
                    new MenuInteractor.PageRequest.GetListPageForCategoryGroup(categoryGroup, location, isPickup),
                    isPickup, cartSuccess.cart);
        }
    }

    /**
     * Loads the menu pages for a successful conveyance once the cart is available.
     */
    public static final class ConveyanceMenuMapper
            implements Function1<ConveyanceLoader.ConveyanceResult.Success, Observable<Result>> {
        private final OrderAheadMenuUseCase useCase;

        public ConveyanceMenuMapper(OrderAheadMenuUseCase useCase) {
            this.useCase = useCase;
        }

        @Override
        public Observable<Result> invoke(@NotNull final ConveyanceLoader.ConveyanceResult.Success conveyanceSuccess) {
            // Updates the cart's conveyance with clearCart set to false, so a plain Load never
            // empties the cart. The pages then follow useGridLayout through
            // menuPagesForConveyance.
            Observable<Result> results = CartUseCase.Action.Companion
                    .updateConveyance(conveyanceSuccess.conveyance, false, 0L, 6)
                    .compose(useCase.cartFlow(
                            new Function1<CartUseCase.CartResult.Success, Observable<Result>>() {
                                @Override
                                public Observable<Result> invoke(@NotNull CartUseCase.CartResult.Success cartSuccess) {
                                    return menuPagesForConveyance(useCase, conveyanceSuccess.conveyance,
                                            cartSuccess.cart);
                                }
                            }));
            return results;
        }
    }

    /**
     * Refreshes the cart total, emptying the cart when it is older than a day.
     */
    public static final class CartTotalRefresher
            implements Function<CartUseCase.CartResult.Success, Observable<Result>> {
        private final OrderAheadMenuUseCase useCase;
        private final long currentTime;

        public CartTotalRefresher(OrderAheadMenuUseCase useCase, long currentTime) {
            this.useCase = useCase;
            this.currentTime = currentTime;
        }

        @Override
        public Observable<Result> apply(@NotNull CartUseCase.CartResult.Success cartSuccess) {
            // Age is the captured time minus the cart's lastUpdated. For example, 90,000,000 minus
            // 1,000,000 gives 89,000,000, which exceeds one day, so the cart is emptied.
            long cartAge = currentTime - cartSuccess.lastUpdated;
            if (cartAge > oneDayMillis) {
                // A stale cart's items are replaced with an empty list. Once that update succeeds,
                // EmptyCartTotal reports a total of 0, and a cart error becomes an error result as
                // usual.
                return Observable.just(new CartUseCase.Action.UpdateCartItems((List) EmptyList.INSTANCE))
                        .compose(useCase.cartFlow(EmptyCartTotal.INSTANCE));
            }
            // A fresh cart is not written. Its item amounts are summed, each cast to int.
            int total = 0;
            for (OrderAheadCartItem item : cartSuccess.cart) {
                total += (int) item.getAmount().getAmount();
            }
            return new Result.CartTotalRefreshed(total).toObservable();
        }
    }

    /**
     * Reports a cart total of zero.
     */
    private static final class EmptyCartTotal
            implements Function1<CartUseCase.CartResult.Success, Observable<Result>> {
        /**
         * Stateless, so one shared instance serves every refresh.
         */
        static final EmptyCartTotal INSTANCE = new EmptyCartTotal();

        private EmptyCartTotal() { }

        @Override
        public Observable<Result> invoke(@NotNull CartUseCase.CartResult.Success cartSuccess) {
            // Ignores the cart it receives and reports 0, which matches the emptied cart.
            return new Result.CartTotalRefreshed(0).toObservable();
        }
    }

    /**
     * Has no members. Its single instance is exposed as OrderAheadMenuUseCase.Companion.
     */
    public static final class Companion {
        private Companion() { }
    }
}
