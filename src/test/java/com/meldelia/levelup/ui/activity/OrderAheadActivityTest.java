/*
 * Drives the order-ahead flow through its real screens against the rule's server: landing page,
 * menu, item detail, cart, review, processing and completed order. Every test enters through
 * startPickupOrderAt, which logs in once per test, fetches a location and builds the order-ahead
 * screen. It keeps that controller in shown, so helpers can stop and restart the screen when
 * another is built over it, as Android would. The cart lives in a content provider: cartItems and
 * stored read it, and runCartOperations runs the ContentProviderService starts the screens queue,
 * since Robolectric only records them. submitOrder pauses the Choreographer so that the processing
 * screen's frames advance only as tick moves the clock, and resumeFrames undoes that after each
 * test.
 */
package com.meldelia.levelup.ui.activity;

import static com.meldelia.levelup.start.AppStart.find;
import static com.meldelia.levelup.start.AppStart.row;
import static com.meldelia.levelup.start.AppStart.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.factory.cursor.OrderAheadCartItemCursorFactory;
import com.meldelia.levelup.core.model.factory.json.LocationJsonFactory;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.request.factory.LocationRequestBuilder;
import com.meldelia.levelup.core.service.ContentProviderService;
import com.meldelia.levelup.core.storage.provider.CartItemsContract;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.feature.orderahead.presenter.config.StringValues;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderActivity;
import com.meldelia.levelup.ui.util.IntentFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The classic order-ahead flow, started as the locations map starts a pickup order at a location.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAheadActivityTest {
    /** A drip coffee, as the menu item screen adds it to the cart. */
    private static final OrderAheadCartItem DRIP_COFFEE = new OrderAheadCartItem(
            new MonetaryValue(250), "", null, 2002L, "Drip Coffee", Collections.emptyMap(), 1,
            null, null);
    /**
     * The application context, used for intents, strings and the cart's content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** The order-ahead screen last started. */
    private ActivityController<? extends OrderAheadActivity> shown;

    /**
     * JUnit makes a new instance for each test, so each test gets its own rule and server, and
     * shown starts out null.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aPickupOrderAtALocationLandsOnItsLandingPageAndStoresTheCartLocation() {
        // The landing page's picker names location 1001 by its street address.
        final OrderAheadActivity screen = startPickupOrderAt(1001);

        assertTrue(AppStart.waitFor(() -> {
            final TextView picker =
                    screen.findViewById(R.id.levelup_order_ahead_landing_page_location_picker);
            return picker != null && picker.isShown()
                    && "1 Federal St".contentEquals(picker.getText());
        }));
        // Starting the order stores the location's id in the cart table, together with the URL of
        // that location's pickup menu.
        assertEquals(1001L, ((Number) stored("cart_location_id")).longValue());
        assertTrue(((String) stored("menu_url")).endsWith("/v15/locations/1001/menus/pickup"));
    }

    @Test
    public void anOrderInProgressFoundOnReturningToTheScreenOpensItsProcessing() {
        final OrderAheadActivity screen = startPickupOrderAt(1001);
        // Once the menu is loaded, the screen is taken off the front and brought back, as on
        // returning to it.
        assertTrue(AppStart.waitFor(() -> screen.menu != null));
        shown.pause().stop().restart().resume();
        // As the processing screen stores a submitted order's completion URL.
        new OrderAheadRepository(context).refreshConfiguration(
                new StringValues("https://example.com/complete").toContentValues())
                .toBlocking().first();

        // Starting processing and finishing show that the screen reacted to the stored completion
        // URL.
        nextStarted(R.string.levelup_activity_process_order);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMenuShowsTheLocationsCategoriesAndACategoryItsItems() {
        final OrderAheadActivity screen = startPickupOrderAt(1001);
        // The landing page's menu button opens the menu once it is loaded.
        assertTrue(AppStart.waitFor(() -> screen.menu != null && null != screen.findViewById(
                R.id.levelup_order_ahead_landing_page_view_menu)));
        screen.findViewById(R.id.levelup_order_ahead_landing_page_view_menu).performClick();

        // Both categories are listed, and tapping the first row opens its items.
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Bakery")));
        assertTrue(texts(screen).contains("Coffee"));
        final RecyclerView list = screen.findViewById(R.id.levelup_category_list);
        // Row 0 is the first laid-out row, the first category.
        list.getChildAt(0).performClick();

        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Latte")));
        assertTrue(texts(screen).contains("Drip Coffee"));
    }

    @Test
    public void theReviewShowsTheCartAndPlacingTheOrderRunsItThroughProcessingToTheCompletedOrder() {
        // placeOrder runs the whole path, and the checks below read the server's orders table and
        // the local cart.
        placeOrder(DRIP_COFFEE);
        assertEquals(1, api.server().store().rows("orders").size());
        assertEquals("completed", api.server().store().rows("orders").get(0)
                .get("state").getAsString());
        // A completed order leaves the cart empty.
        assertTrue(cartItems().isEmpty());
    }

    /**
     * The h2000dp qualifier gives a tall screen, so more of the item detail's rows are laid out at
     * once.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void anItemWithChosenOptionsAndQuantityIsAddedToTheCartWithItsPrice() {
        final OrderAheadActivity screen = openMenuItem("Coffee", "Latte");
        // Picks the Large choice, then opens the multi-choice group whose header reads "Choose up
        // to 3".
        find(screen.getWindow().getDecorView(), "Large").performClick();
        row(screen, "Choose up to 3").performClick();
        assertTrue(AppStart.waitFor(() -> texts(screen).contains("Extra shot")));
        // Adds one extra shot, then raises the quantity to 2 before adding the item to the cart.
        row(screen, "Extra shot").findViewById(R.id.levelup_order_ahead_multiple_quantity_add)
                .performClick();
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_quantity_add).performClick();
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_add_to_cart).performClick();

        // Adding queued a ContentProviderService start, and running it writes the line into the
        // cart.
        runCartOperations();
        assertTrue(AppStart.waitFor(() -> cartItems().size() == 1));
        final OrderAheadCartItem line = cartItems().get(0);
        assertEquals(2, line.getQuantity());
        // The amount is for the whole line: quantity 2 with the chosen options.
        assertEquals(1150, line.getAmount().getAmount());
    }

    @Test
    public void anItemWhoseRequiredOptionIsLeftUnchosenIsNotAddedAndTheScreenSaysWhy() {
        final OrderAheadActivity screen = openMenuItem("Bakery", "Bagel");
        // Adds the item without choosing its required option.
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_add_to_cart).performClick();

        assertTrue(AppStart.waitFor(
                () -> texts(screen).contains("Please make the required choices.")));
        // Queued cart work runs anyway, so an empty cart shows that nothing was added, not only
        // that nothing had run yet.
        runCartOperations();
        assertTrue(cartItems().isEmpty());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aCartLineTappedInTheReviewIsUpdatedAndThenRemoved() {
        final OrderAheadActivity screen = startPickupOrderAt(1001);
        // The start screen is drawn once both the menu and the suggestions are in.
        assertTrue(AppStart.waitFor(() -> screen.menu != null && null != screen.findViewById(
                R.id.levelup_order_ahead_landing_page_view_menu)));
        // Puts a drip coffee line straight into the cart provider, as adding it from the menu
        // would.
        context.getContentResolver().insert(CartItemsContract.getContentUri(context),
                CartItemsContract.toContentValues(DRIP_COFFEE));
        screen.findViewById(R.id.levelup_order_ahead_landing_page_view_menu).performClick();

        tapCartLineInTheReview(screen);
        assertTrue(AppStart.waitFor(() -> null != screen.findViewById(
                R.id.levelup_order_ahead_menu_item_detail_quantity_add)));
        // Raises the quantity from 1 to 2, then updates the line.
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_quantity_add).performClick();
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_update).performClick();
        runCartOperations();
        assertTrue(AppStart.waitFor(() -> cartItems().get(0).getQuantity() == 2));
        // The amount follows the quantity: 250 × 2 = 500.
        assertEquals(500, cartItems().get(0).getAmount().getAmount());

        // A second tap on the same line opens it again, this time to remove it.
        tapCartLineInTheReview(screen);
        assertTrue(AppStart.waitFor(() -> null != screen.findViewById(
                R.id.levelup_order_ahead_menu_item_detail_remove)));
        screen.findViewById(R.id.levelup_order_ahead_menu_item_detail_remove).performClick();
        runCartOperations();
        assertTrue(AppStart.waitFor(() -> cartItems().isEmpty()));
    }

    @Test
    public void aPastOrderSuggestedOnTheLandingPageIsRecreatedIntoTheCart() {
        // Two large lattes with an extra shot, as the menu item screen adds them.
        final Map<Long, Integer> options = new HashMap<>();
        options.put(3012L, 1);
        options.put(3021L, 1);
        // The line's amount covers both lattes with their options.
        placeOrder(new OrderAheadCartItem(new MonetaryValue(1150), "Large, Extra shot", null,
                2001L, "Latte", options, 2, null, null));
        // shown is already set by placeOrder, so this call skips the log-in and launch.
        final OrderAheadActivity screen = startPickupOrderAt(1001);
        // The suggestions follow the "new order" card in a sideways list: the second card.
        final Supplier<RecyclerView> list =
                () -> screen.findViewById(R.id.levelup_order_ahead_landing_page_recycler_view);
        // Two cards: the new-order card, and one suggestion from the completed order.
        assertTrue(AppStart.waitFor(
                () -> list.get() != null && list.get().getAdapter().getItemCount() == 2));
        final RecyclerView.Adapter<?> cards = list.get().getAdapter();
        // Creates and binds a holder for position 1 directly, so the check does not depend on
        // which cards the sideways list has laid out.
        final RecyclerView.ViewHolder card =
                cards.createViewHolder(list.get(), cards.getItemViewType(1));
        ((RecyclerView.Adapter) cards).bindViewHolder(card, 1);
        // The suggestion's text puts the line's quantity before the item name.
        assertEquals("2 Latte", ((TextView) card.itemView.findViewById(
                R.id.levelup_order_ahead_suggested_order_text)).getText().toString());
        // The order emptied the cart, so nothing is asked before the order is recreated into it.
        card.itemView.performClick();

        // The recreated order opens the review.
        nextStarted(R.string.levelup_activity_review_order);
        assertEquals(1, cartItems().size());
        assertEquals(2001L, cartItems().get(0).getMenuItemId());
        // The option map and the amount carry over exactly from the placed line.
        assertEquals(options, cartItems().get(0).getOptionIdsToQuantities());
        assertEquals(1150, cartItems().get(0).getAmount().getAmount());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void anOrderWithAnInvalidPhoneNumberIsRefusedWithTheServersAnswer() {
        // The server refuses the phone number "12", so no order is placed.
        final Activity processing = (Activity) submitOrder("12", DRIP_COFFEE).get();

        // tick advances frames on each poll, so the processing screen's messages can appear.
        assertTrue(AppStart.waitFor(
                () -> tick() && texts(processing).contains("Phone is not a valid number.")));
        // The refusal offers Modify order, and the server's orders table stays empty.
        assertTrue(texts(processing).contains("Modify order"));
        assertTrue(api.server().store().rows("orders").isEmpty());
    }

    /** Places an order of the cart line from the review and runs it to the completed order. */
    private void placeOrder(final OrderAheadCartItem line) {
        final ActivityController<?> processing = submitOrder(null, line);
        // Waits until processing starts the completed-order screen.
        nextStarted(R.string.levelup_activity_completed_order);
        // The processing screen doesn't turn to a failure and the stored order is let go; then
        // Android clears the task.
        final long done = System.currentTimeMillis();
        // Runs frames for over a second after completion. Only elapsed time ends this wait, so its
        // result is not asserted.
        AppStart.waitFor(() -> tick() && System.currentTimeMillis() - done > 1000);
        // After that second, the processing screen still shows no failure.
        assertFalse(texts((Activity) processing.get()).contains("Modify order"));
        // The stored completion URL is cleared once the order is let go.
        assertTrue(AppStart.waitFor(() -> tick() && stored("order_completion_url") == null));
        // Destroys the processing screen, then resumeFrames unpauses frames for whatever follows
        // in the same test.
        processing.pause().stop().destroy();
        resumeFrames();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aCardAddedInTheReviewOfARefusedOrderClearsItsErrorAndTheOrderCanBePlaced() {
        // As ProcessOrderActivity.modifyOrder opens the review again.
        final ActivityController<?> reviewScreen = openReview(DRIP_COFFEE, ReviewOrderActivity
                .putErrorMessage(IntentFactory.create(context, R.string.levelup_activity_review_order),
                        "Card declined"));
        final Activity review = (Activity) reviewScreen.get();
        // The error message passed in the intent shows in the review.
        assertTrue(AppStart.waitFor(() -> texts(review).contains("Card declined")));
        // Collects the add card intent that the tap started.
        final Intent addCard = tapAddCard(review).get(0);
        // The review is stopped under the add card screen, and gets a result back with a new card
        // once it is restarted, as Android would.
        reviewScreen.pause().stop();
        Shadows.shadowOf(review).receiveResult(addCard, Activity.RESULT_OK,
                new Intent().putExtra(ReviewOrderActivity.getEXTRA_CARD(), new CreditCard()));
        reviewScreen.restart().resume();

        final TextView submit =
                review.findViewById(R.id.levelup_order_ahead_review_order_submit_button);
        // The error is cleared, and the submit button again shows the cart's total: $2.50 for one
        // drip coffee at 250 cents.
        assertTrue(AppStart.waitFor(() -> submit.isShown() && "Place order ($2.50)"
                .contentEquals(submit.getText())));
        // Back from the add card screen, a tap opens it once.
        assertEquals(1, tapAddCard(review).size());
    }

    /** Taps the review's add card row and returns the add card screens it starts. */
    private List<Intent> tapAddCard(final Activity review) {
        final String action = context.getString(R.string.levelup_activity_add_card);
        final List<Intent> started = new ArrayList<>();
        // Drains earlier starts, so only the ones caused by the tap below are counted.
        while (Shadows.shadowOf(review).getNextStartedActivityForResult() != null) {
            // Screens started before the tap.
        }
        row(review, "Add a payment card").performClick();
        final long tapped = System.currentTimeMillis();
        // Keeps collecting for a full second after the tap, so a second start would be caught;
        // only starts with the add card action are kept.
        AppStart.waitFor(() -> {
            for (ShadowActivity.IntentForResult next;
                    (next = Shadows.shadowOf(review).getNextStartedActivityForResult()) != null; ) {
                if (action.equals(next.intent.getAction())) {
                    started.add(next.intent);
                }
            }
            // Only elapsed time ends the wait, so waitFor's result is ignored.
            return System.currentTimeMillis() - tapped > 1000;
        });
        return started;
    }

    /** Submits the cart line from the review, with the phone number typed if given. */
    private ActivityController<?> submitOrder(final String phone, final OrderAheadCartItem line) {
        final ActivityController<?> reviewScreen = openReview(line,
                IntentFactory.create(context, R.string.levelup_activity_review_order));
        final Activity review = (Activity) reviewScreen.get();
        final TextView submit =
                review.findViewById(R.id.levelup_order_ahead_review_order_submit_button);
        // The expected label is built from the line's own amount, formatted the way the app
        // formats currency.
        final String place = "Place order ("
                + line.getAmount().getFormattedAmountWithCurrencySymbol(context) + ")";
        assertTrue(AppStart.waitFor(() -> place.contentEquals(submit.getText())));
        // The review names the pickup location that startPickupOrderAt chose.
        assertTrue(texts(review).contains("Corner Bakery Downtown"));
        if (phone != null) {
            ((TextView) review.findViewById(
                    R.id.levelup_order_ahead_review_order_phone_number_text)).setText(phone);
            // The list hands the typed number on through the app's schedulers.
            final long typed = System.currentTimeMillis();
            // Waits a full second regardless, for the typed number to reach the list; the result
            // is ignored.
            AppStart.waitFor(() -> System.currentTimeMillis() - typed > 1000);
        }

        submit.performClick();
        // The review only records the processing start, so the test builds that screen itself
        // below.
        final Intent processOrder = nextStarted(R.string.levelup_activity_process_order);

        // The processing screen submits the order and polls it until the server completes it. Its
        // messages follow one another while it is shown: frames wait for the clock, else
        // Robolectric would play them all at once.
        reviewScreen.pause().stop();
        // Paused frames run only when the clock moves, which tick and resumeFrames do.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(ProcessOrderActivity.class, processOrder).setup();
    }

    /** Opens the review of the cart line as OrderAheadActivity.showReviewOrder does, over it. */
    private ActivityController<?> openReview(final OrderAheadCartItem line, final Intent intent) {
        final OrderAheadActivity screen = startPickupOrderAt(1001);
        assertTrue(AppStart.waitFor(() -> null != screen.findViewById(
                R.id.levelup_order_ahead_landing_page_view_menu)));
        // The line goes into the cart before the review is built, so the review shows it.
        context.getContentResolver().insert(CartItemsContract.getContentUri(context),
                CartItemsContract.toContentValues(line));
        // The order-ahead screen is stopped as it would be under the review.
        shown.pause().stop();
        // Builds the app's ReviewOrderActivity subclass, whatever component the intent names.
        return Robolectric.buildActivity(
                com.example.levelup.whitelabel.app.ui.activity.ReviewOrderActivity.class, intent)
                .setup();
    }

    /** Lets frames run again, with the one that waited for the clock. */
    @After
    public void resumeFrames() {
        // Runs after every test, so a test that paused frames never leaves them paused. Idling the
        // main looper for 100 ms gives the held frame its time.
        ShadowChoreographer.setPaused(false);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets a frame's time pass while frames wait for the clock. */
    private static boolean tick() {
        // While frames run normally, tick does nothing. It always returns true, so it can lead an
        // && chain in a wait condition.
        if (ShadowChoreographer.isPaused()) {
            // 16 ms is about one frame at 60 frames per second.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return true;
    }

    /** Runs the app until it starts the screen of the given action, and returns its intent. */
    private Intent nextStarted(final int action) {
        final String name = context.getString(action);
        final Intent[] started = new Intent[1];
        // Each poll advances a frame, then drains the application's started activities.
        assertTrue(AppStart.waitFor(() -> {
            tick();
            Intent next;
            // Intents with other actions are taken off the queue and dropped, so a later call
            // cannot find them.
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null) {
                if (name.equals(next.getAction())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        }));
        return started[0];
    }

    /**
     * Logs in with a stored user (as the start leaves it), once a test, and starts a pickup order
     * there.
     */
    OrderAheadActivity startPickupOrderAt(final long locationId) {
        // shown is null only on a test's first call, so later calls reuse that test's log-in and
        // landing.
        if (shown == null) {
            api.logIn("pat@example.com", "secret123");
            api.storeUser();
            // The screen the user lands on stops under the order-ahead screen.
            final Activity landing = AppStart.launch();
            // Pausing and stopping the landing by hand gives it the state of a screen under
            // another, since the built order-ahead screen does not do that to it.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(landing);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(landing);
        }

        final Location location;
        try {
            // Fetches the location from the server and parses it, so the intent carries the
            // server's data.
            location = new LocationJsonFactory().from(new JSONObject(LevelUpConnection
                    .newInstance(context).send(new LocationRequestBuilder(context)
                            .build(locationId)).body));
        } catch (final org.json.JSONException e) {
            // A malformed body fails the test as an assertion error instead of a checked
            // exception.
            throw new AssertionError(e);
        }
        // As LocationsMapActivity.startHomeOrder starts it.
        final Intent intent = IntentFactory.createIntent(context, R.string.levelup_activity_order_ahead);
        // The location travels twice: its id under the extra key, and the whole Location through
        // putPickupLocationExtra.
        intent.putExtra("com.meldelia.levelup.timescope.extra.LOCATION_ID", location.getId());
        OrderAheadActivity.putPickupLocationExtra(intent, location);
        // Builds the app's OrderAheadActivity subclass, and keeps the controller in shown for
        // later stops and restarts.
        shown = Robolectric.buildActivity(
                com.example.levelup.whitelabel.app.ui.activity.OrderAheadActivity.class, intent)
                .setup();
        return shown.get();
    }

    /** Opens the menu, a category and the item of the given names. */
    private OrderAheadActivity openMenuItem(final String category, final String name) {
        final OrderAheadActivity screen = startPickupOrderAt(1001);
        assertTrue(AppStart.waitFor(() -> screen.menu != null && null != screen.findViewById(
                R.id.levelup_order_ahead_landing_page_view_menu)));
        screen.findViewById(R.id.levelup_order_ahead_landing_page_view_menu).performClick();
        // Each tap waits for the next list's text before clicking a row by its label.
        assertTrue(AppStart.waitFor(() -> texts(screen).contains(category)));
        row(screen, category).performClick();
        assertTrue(AppStart.waitFor(() -> texts(screen).contains(name)));
        row(screen, name).performClick();
        // The add-to-cart button appears once the item detail is shown.
        assertTrue(AppStart.waitFor(() -> null != screen.findViewById(
                R.id.levelup_order_ahead_menu_item_detail_add_to_cart)));
        return screen;
    }

    /**
     * Opens the review from the menu's cart button, taps the drip coffee line there and hands the
     * review's result back to the order-ahead screen under it, as Android does.
     */
    private void tapCartLineInTheReview(final OrderAheadActivity screen) {
        // The cart button appears once the cart holds a line.
        assertTrue(AppStart.waitFor(() -> null != screen.findViewById(
                R.id.levelup_order_ahead_cart_review_order)));
        screen.findViewById(R.id.levelup_order_ahead_cart_review_order).performClick();
        // The same intent is later passed to receiveResult, which matches it to the request.
        final Intent started = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // The order-ahead screen is stopped as it would be under the review.
        shown.pause().stop();
        // Built from a copy: the screen is given the component the intent then names.
        final ActivityController<?> reviewScreen = Robolectric.buildActivity(
                com.example.levelup.whitelabel.app.ui.activity.ReviewOrderActivity.class,
                new Intent(started)).setup();
        final Activity review = (Activity) reviewScreen.get();
        // Setting the calling activity lets the review answer the order-ahead screen with a
        // result.
        Shadows.shadowOf(review).setCallingActivity(screen.getComponentName());
        assertTrue(AppStart.waitFor(() -> row(review, "Drip Coffee") != null));
        // Tapping the line finishes the review with a result.
        row(review, "Drip Coffee").performClick();

        assertTrue(review.isFinishing());
        reviewScreen.pause().stop().destroy();
        // Hands the review's result code and intent to the order-ahead screen, which then opens
        // the line's detail.
        Shadows.shadowOf(screen).receiveResult(started,
                Shadows.shadowOf(review).getResultCode(), Shadows.shadowOf(review).getResultIntent());
        // The screen is restarted only after the result is delivered, since Android delivers
        // results before resuming.
        shown.restart().resume();
    }

    /** Runs the cart operations handed to ContentProviderService, as Android would. */
    private void runCartOperations() {
        // Drains every started service, and starts of other services are dropped.
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && ContentProviderService.class.getName()
                    .equals(intent.getComponent().getClassName())) {
                // startCommand(0, 1) passes no flags and a start id of 1.
                Robolectric.buildService(ContentProviderService.class, intent).create()
                        .startCommand(0, 1);
            }
        }
    }

    private List<OrderAheadCartItem> cartItems() {
        // The try-with-resources closes the cursor once the factory has read every row.
        try (android.database.Cursor cursor = context.getContentResolver().query(
                CartItemsContract.getContentUri(context), null, null, null, null)) {
            return new OrderAheadCartItemCursorFactory(context).fromList(cursor);
        }
    }

    private Object stored(final String column) {
        try (android.database.Cursor cursor = context.getContentResolver().query(
                com.meldelia.levelup.core.storage.provider.CartContract.getContentUri(context),
                new String[] {column}, null, null, null)) {
            // Reads the column from the cart's first row: null if there is no row, a long for an
            // integer column, and getString for anything else, NULL included.
            return !cursor.moveToFirst() ? null
                    : cursor.getType(0) == android.database.Cursor.FIELD_TYPE_INTEGER
                    ? cursor.getLong(0) : cursor.getString(0);
        }
    }
}
