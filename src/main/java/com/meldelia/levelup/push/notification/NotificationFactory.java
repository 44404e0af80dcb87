/*
 * Makes NotificationSender objects; the class is not final and create is an instance method, so a
 * subclass can return another sender.
 */
package com.meldelia.levelup.push.notification;

import android.content.Context;

/**
 * Creates the {@link NotificationSender} that posts push notifications.
 */
public class NotificationFactory {

    /**
     * @param context the context to post from.
     * @return a sender that posts to the system's notification manager.
     */
    public NotificationSender create(final Context context) {
        // The application context is kept instead of the caller's, so a sender never holds on to
        // an activity or service that may be destroyed.
        return new NotificationSender(context.getApplicationContext());
    }
}
