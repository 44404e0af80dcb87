/*
 * Builds `LevelUpGcmListenerService` with Robolectric, hands a Bundle to `onMessageReceived`, and
 * inspects what happened next. The result is either a notification posted to the shadowed
 * NotificationManager or an activity the application started. `ApiServerRule` supplies the server
 * replacement that logging in and the user fetch talk to. The receipt Bundle carries a uuid and a
 * message. Tests vary the login state, the foreground state and the state field to reach each
 * branch.
 */
package com.meldelia.levelup.push.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;
import com.meldelia.levelup.ApiServerRule;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.start.AppStart;
import com.meldelia.levelup.ui.activity.PermissionsRequestActivity;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import java.util.Collections;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldelia.levelup.push.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/**
 * A push arriving: with no user logged in, a receipt message is posted as a notification that
 * opens the receipt; with a user logged in and the app in front, it opens the receipt directly; a
 * refunded-by-order-ahead message is dropped; a permissions-request message opens that request.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpGcmListenerServiceTest {
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A shadow over the app's notification manager records every notification posted during the
     * test.
     */
    private final ShadowNotificationManager notifications = shadowOf(
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void receiptMessageIsPostedOnTheChannelAndOpensTheReceipt() {
        receive(receipt());

        final List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        final Notification notification = posted.get(0);
        assertEquals(context.getString(R.string.levelup_notification_channel_default_id),
                notification.getChannelId());
        // The last of the content intent's saved intents is taken as the screen a tap on the
        // notification lands on.
        final Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        final Intent receipt = opened[opened.length - 1];
        assertEquals(context.getString(R.string.levelup_activity_push_receipt),
                receipt.getComponent().getClassName());
        assertEquals("order-1", receipt.getStringExtra(
                "com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID"));
    }

    @Test
    public void receiptMessageOpensTheReceiptWhenLoggedInAndInFront() {
        api.logIn("pat@example.com", "secret123");
        final LevelUpRequest request = new UserRequestBuilder(context, new RequestFactory()).build();
        // Fetches the user from the server and passes the response to `UserRefreshCallback`; the
        // test relies on this to store the user, so the service sees someone logged in.
        new UserRefreshCallback(request, "user")
                .processResponse(context, LevelUpConnection.newInstance(context).send(request));
        final ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), null);
        // Reporting this process with foreground importance is what makes the app count as being
        // in front.
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));

        receive(receipt());

        // No notification at all: the receipt is expected to be opened directly instead.
        assertEquals(0, notifications.size());
        final Intent receipt = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(context.getString(R.string.levelup_activity_push_receipt),
                receipt.getComponent().getClassName());
        assertEquals("order-1", receipt.getStringExtra(
                "com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID"));
    }

    @Test
    public void permissionsRequestMessageOpensTheRequest() {
        api.logIn("pat@example.com", "secret123");
        final Bundle data = new Bundle();
        data.putString("permissions_request_id", "1");
        data.putString("message", "An app asks for permissions.");

        receive(data);

        // The permissions message still posts a notification; its last saved intent is used to
        // build the request screen.
        final Intent[] opened = shadowOf(notifications.getAllNotifications().get(0).contentIntent)
                .getSavedIntents();
        final Activity screen = Robolectric.buildActivity(PermissionsRequestActivity.class,
                opened[opened.length - 1]).setup().get();
        // Runs the main looper and background work until an "Allow" text is shown, since the
        // screen may fill in only after that work finishes.
        assertTrue(AppStart.waitFor(() -> AppStart.find(screen.getWindow().getDecorView(),
                "Allow") != null));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void refundedByOrderAheadMessageIsDropped() {
        // Guards the premise: dropping the message depends on this resource being true, so the
        // test fails here first if the resource changes.
        assertTrue(context.getResources()
                .getBoolean(R.bool.levelup_ignore_refunded_by_order_ahead_notifications));
        final Bundle data = receipt();
        data.putString("state", "refunded_by_order_ahead");

        receive(data);

        assertEquals(0, notifications.size());
    }

    private static Bundle receipt() {
        final Bundle data = new Bundle();
        data.putString("uuid", "order-1");
        data.putString("message", "Your receipt is ready.");
        return data;
    }

    private static void receive(final Bundle data) {
        // A fresh service instance for each message, created so its onCreate has run before the
        // message is delivered.
        Robolectric.buildService(LevelUpGcmListenerService.class).create().get()
                .onMessageReceived("sender-id-production", data);
    }
}
