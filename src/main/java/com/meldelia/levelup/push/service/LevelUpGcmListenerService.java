package com.meldelia.levelup.push.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.meldelia.levelup.core.storage.ContentPreferences;
import com.meldelia.levelup.core.storage.provider.ProviderUris;
import com.meldelia.levelup.push.R;
import com.meldelia.levelup.push.notification.NotificationFactory;
import com.meldelia.levelup.push.notification.NotificationSender;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Listens for GCM messages.
 */
public final class LevelUpGcmListenerService
    extends com.google.android.gms.gcm.GcmListenerService {

    /**
     * Replaces the default {@link NotificationFactory} when set.
     */
    static volatile NotificationFactory notificationFactory;

    /**
     * Holds the intent of the most recently posted notification; written here and read nowhere in
     * this class.
     */
    volatile Intent contentIntent;

    @Override
    public final void onMessageReceived(final String from, final Bundle data) {
        // When the resource flag is set, these refund messages are dropped entirely, with neither
        // a notification nor an activity.
        if ("refunded_by_order_ahead".equals(data.get("state")) && getResources()
                .getBoolean(R.bool.levelup_ignore_refunded_by_order_ahead_notifications)) {
            return;
        }

        // Receipt, invite and permission-request messages may open their screen directly instead
        // of posting a notification.
        final boolean shouldStartActivity = data.containsKey("uuid")
                || isInvite(data) || data.containsKey("permissions_request_id");

        // The key check comes first so the provider query and the up-to-5-second foreground wait
        // run only for those messages.
        if (shouldStartActivity && isLoggedIn() && isInForeground()) {
            startActivity(buildIntent(data));
        } else if (ContentPreferences
                .getBoolean(this, "com.meldelia.levelup.push.storage.preference.boolean_notifications_toggle")) {
            final String message = data.getString("message");
            // A message with no text posts no notification.
            if (message == null) {
                (new Object[1])[0] = data;
                return;
            }

            // Reads the volatile field once so the null check and the use see the same value.
            final NotificationFactory currentFactory = notificationFactory;
            final NotificationFactory factory;
            if (currentFactory != null) {
                factory = currentFactory;
            } else {
                factory = new NotificationFactory();
            }
            final NotificationSender sender = factory.create(this);

            final NotificationCompat.Builder builder;
            // From Android O a channel id is required, so the default channel id from resources is
            // passed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String defaultId =
                        getString(R.string.levelup_notification_channel_default_id);
                builder = new NotificationCompat.Builder(this, defaultId);
            } else {
                builder = new NotificationCompat.Builder(this);
            }

            final NotificationCompat.Builder textBuilder = builder.setSmallIcon(R.drawable.levelup_ic_stat_notify)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message);
            textBuilder.setAutoCancel(true);
            final NotificationCompat.Builder timedBuilder = textBuilder.setWhen(System.currentTimeMillis())
                    .setDefaults(-1);
            timedBuilder.setColor(getResources().getColor(R.color.levelup_ic_stat_notify));
            timedBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setTicker(message);

            final Intent intent = buildIntent(data);
            contentIntent = intent;

            // Build the pending intent from the intent and its parent stack.
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this).addNextIntentWithParentStack(intent);
            // With request code 0 and FLAG_UPDATE_CURRENT, each new notification updates the
            // extras of the earlier pending intent.
            builder.setContentIntent(stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            sender.send(builder.build());
        }
    }

    /**
     * Gets whether or not the currently running activity is in the foreground (true) or background
     * (false).
     *
     * @return true if the app is in the foreground, false if not.
     */
    private boolean isInForeground() {
        // ForegroundChecker is expected to count down the latch; after at most 5000 ms whatever
        // checker.foreground holds is returned.
        final CountDownLatch latch = new CountDownLatch(1);
        final ForegroundChecker checker = new ForegroundChecker(getApplicationContext(), latch);

        // Runs on this thread; it is not started on a new one.
        checker.run();

        try {
            latch.await(5000L, TimeUnit.MILLISECONDS);
            return checker.foreground;
        } catch (final InterruptedException e) {
            // If the latch was interrupted, assume we're in the background.
            return false;
        }

    }

    /**
     * Gets whether or not the user is logged on.
     *
     * @return true if the user is logged on, false if not.
     */
    private boolean isLoggedIn() {
        StrictMode.noteSlowCall("User is-logged-in check");
        Cursor cursor = null;

        try {
            // Asks the user provider for a row count; a non-zero _count means a user is logged in.
            cursor = getContentResolver()
                    .query(ProviderUris.userUri(this), new String[] {"_count"}, null, null,
                            null);

            // A null or empty cursor counts as logged out.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                final int isLoggedOn = cursor
                        .getInt(cursor.getColumnIndexOrThrow("_count"));

                if (isLoggedOn != 0) {
                    return true;
                }
            }

            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Build an activity intent with a component name and extras.
     *
     * @param data the bundle we received from the service.
     * @return the built intent.
     */
    private Intent buildIntent(final Bundle data) {
        final Intent intent = new Intent();
        final int componentId;

        // Checked in this order, so a message carrying several keys opens the receipt screen
        // first.
        if (data.containsKey("uuid")) {
            componentId = R.string.levelup_activity_push_receipt;
            intent.putExtra("com.meldelia.levelup.push.intent.extra.NOTIFICATION_ORDER_UUID",
                    data.getString("uuid"));
        } else if (data.containsKey("permissions_request_id")) {
            componentId = R.string.levelup_activity_push_permissions_request;
            intent.putExtra(
                    "com.meldelia.levelup.ui.activity.PermissionsRequestActivity.permissionsRequestId",
                    data.getString("permissions_request_id"));
        } else if (isInvite(data)) {
            componentId = R.string.levelup_activity_push_refer_a_friend;
        } else {
            componentId = R.string.levelup_activity_push_default;
        }

        // The activity class name comes from a string resource, so each app chooses its own
        // screens.
        intent.setComponent(new ComponentName(this, getString(componentId)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Whether or not the contents of the given bundle specify an invite.
     *
     * @param data the data bundle.
     * @return true if the data indicates an invite; false otherwise.
     */
    private static boolean isInvite(final Bundle data) {
        // True only for the string "true" in any case; a missing or other value gives false.
        return Boolean.valueOf(data.getString("invite"));
    }
}
