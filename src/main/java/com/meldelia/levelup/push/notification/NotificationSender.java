/*
 * Posts notifications through NotificationManagerCompat, giving each one an id from a counter that
 * all senders in the process share.
 */
package com.meldelia.levelup.push.notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts notifications, each under its own id.
 */
public class NotificationSender {

    /**
     * The id of the next notification posted.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;

    /**
     * @param context the context to post from.
     */
    public NotificationSender(final Context context) {
        this.context = context;
    }

    /**
     * Post a notification.
     *
     * @param notification the notification to post.
     */
    public void send(final Notification notification) {
        // The counter is static and getAndIncrement is atomic, so ids differ across all senders
        // and threads and a new notification never replaces an earlier one; past Integer.MAX_VALUE
        // the counter wraps to negative ids.
        NotificationManagerCompat.from(context).notify(NEXT_ID.getAndIncrement(), notification);
    }
}
