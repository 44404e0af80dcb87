/*
 * Drives the transaction history screen against the rule's test server. Each test logs in, creates
 * orders on the server through the same connection the app uses, builds the activity, and polls
 * its list, its fragment manager and the local orders table with AppStart.waitFor. The paging
 * worker is looked up under the class name of TransactionHistoryPagingRefreshCallback, and the
 * tests take its absence as the end of a refresh. The last test checks that a refused refresh
 * leaves the stored orders as they were.
 */
package com.meldelia.levelup.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.net.AccessTokenProvider;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonRequestBody;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's completed orders are listed from the server, and a tapped order opens its receipt;
 * with none, the history says so.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void aTappedOrderOpensItsReceipt() {
        api.logIn("pat@example.com", "secret123");
        final String uuid = completedOrder();

        final Activity history = Robolectric.buildActivity(TransactionHistoryActivity.class)
                .setup().get();
        final ListView list = history.findViewById(android.R.id.list);
        // getCount is the adapter's row count, while getChildCount is the number of rows laid out;
        // both must be one before getChildAt(0) below can be read.
        assertTrue(AppStart.waitFor(() -> list.getAdapter() != null && list.getCount() == 1
                && list.getChildCount() == 1));
        assertEquals("Corner Bakery Downtown", ((TextView) list.getChildAt(0)
                .findViewById(android.R.id.text2)).getText().toString());
        // Clicking the row is expected to start the receipt activity. Robolectric records that
        // intent instead of running it, so the test fetches it and builds the activity by hand.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        final Intent receipt = shadowOf(history).getNextStartedActivity();
        final Activity screen = Robolectric.buildActivity(ReceiptActivity.class, receipt)
                .setup().get();
        // The receipt total is filled in only after the receipt loads, so the test waits for both
        // the view and its text.
        assertTrue(AppStart.waitFor(() -> screen.findViewById(R.id.levelup_receipt_total) != null
                && "$3.25".equals(((TextView) screen.findViewById(R.id.levelup_receipt_total))
                .getText().toString())));
        // Only one order was placed, so the server's first orders row must be that order.
        assertEquals(uuid, api.server().store().rows("orders").get(0).get("uuid").getAsString());
        // The merchant has no interstitial: the server's 404 is a failure, and none is shown.
        assertTrue(AppStart.waitFor(() -> ((ReceiptActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(ReceiptActivity.InterstitialRefreshCallback.class.getName())
                == null));
        assertEquals(View.GONE,
                screen.findViewById(R.id.levelup_receipt_interstitial_button).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        api.logIn("pat@example.com", "secret123");
        // Eleven orders are one more than the server's page of ten, so a second page holds exactly
        // one order.
        for (int i = 0; i < 11; i++) {
            completedOrder();
        }

        final TransactionHistoryActivity history = Robolectric
                .buildActivity(TransactionHistoryActivity.class).setup().get();
        final ListView list = history.findViewById(android.R.id.list);
        // The first page is in once its worker is done with it.
        assertTrue(AppStart.waitFor(() -> list.getAdapter() != null && list.getCount() == 10
                && history.getSupportFragmentManager().findFragmentByTag(
                TransactionHistoryActivity.TransactionHistoryPagingRefreshCallback.class.getName())
                == null));
        // Selecting position 9 brings the tenth and last loaded row into view, and that is what
        // asks for the next page; a count of 11 afterwards means the one-order page was appended.
        list.setSelection(9);

        // The server pages its history ten orders at a time.
        assertTrue(AppStart.waitFor(() -> list.getCount() == 11));
    }

    @Test
    public void noOrdersShowsTheEmptyText() {
        api.logIn("pat@example.com", "secret123");

        final TransactionHistoryActivity history = Robolectric
                .buildActivity(TransactionHistoryActivity.class).setup().get();

        // The empty text only means something once the worker has gone, so the test waits for both
        // conditions together.
        assertTrue(AppStart.waitFor(() -> history.getSupportFragmentManager().findFragmentByTag(
                TransactionHistoryActivity.TransactionHistoryPagingRefreshCallback.class.getName())
                == null && AppStart.texts(history).contains("You have no orders yet.")));
    }

    @Test
    public void aRefusedRefreshKeepsTheStoredOrders() {
        api.logIn("pat@example.com", "secret123");
        final String uuid = completedOrder();
        final TransactionHistoryActivity first = Robolectric
                .buildActivity(TransactionHistoryActivity.class).setup().get();
        final ListView firstList = first.findViewById(android.R.id.list);
        assertTrue(AppStart.waitFor(() -> firstList.getAdapter() != null
                && firstList.getCount() == 1));

        // The server no longer takes the token: the order list answers with its errors.
        AccessTokenProvider.setAccessToken(context, "revoked");
        // This second activity starts its own refresh, which now runs with the revoked token.
        final TransactionHistoryActivity history = Robolectric
                .buildActivity(TransactionHistoryActivity.class).setup().get();
        assertTrue(AppStart.waitFor(() -> history.getSupportFragmentManager().findFragmentByTag(
                TransactionHistoryActivity.TransactionHistoryPagingRefreshCallback.class.getName())
                == null));
        // The failed refresh must leave the order stored by the first screen as the only row, with
        // the same uuid.
        try (Cursor orders = context.getContentResolver().query(
                OrderContract.getContentUri(context), new String[] {"uuid"}, null, null, null)) {
            assertEquals(1, orders.getCount());
            orders.moveToFirst();
            assertEquals(uuid, orders.getString(0));
        }
    }

    /** Places an order of a croissant and completes it, as the order-ahead screens do. */
    private String completedOrder() {
        final String order = "{\"order\":{\"location_id\":1001,"
                + "\"items\":[{\"item\":{\"id\":2101,\"quantity\":1}}]}}";
        final String uuid = new JsonParser().parse(send(HttpMethod.POST, "order_ahead/orders",
                order)).getAsJsonObject().get("uuid").getAsString();
        // Each round fetches the order, posts its completion and fetches the completion. The
        // stored state is checked before every round, so the rounds stop as soon as the server
        // reports the order completed, and at most 50 rounds run.
        for (int i = 0; i < 50 && !"completed".equals(api.server().store().row("orders", uuid)
                .get("state").getAsString()); i++) {
            send(HttpMethod.GET, "order_ahead/orders/" + uuid, null);
            send(HttpMethod.POST, "order_ahead/orders/" + uuid + "/complete", "{}");
            send(HttpMethod.GET, "order_ahead/orders/" + uuid + "/complete", null);
        }
        return uuid;
    }

    private String send(final HttpMethod method, final String path, final String body) {
        // Sends the request on API version v15, with a JSON body only when one is given, and
        // returns the response body as a string.
        return LevelUpConnection.newInstance(context).send(new ApiRequest(context, method, "v15",
                path, null, null == body ? null : new JsonRequestBody(body),
                new RequestFactory())).body;
    }
}
