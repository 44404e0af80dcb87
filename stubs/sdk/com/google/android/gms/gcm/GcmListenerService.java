/*
 * Plain stand-in for Google Play services' GcmListenerService, which no package registry
 * serves. A start of the service with a message's extras hands them to onMessageReceived on a
 * worker thread; nothing outside the device is involved.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Service that receives push messages.
 */
public abstract class GcmListenerService extends Service {

    /**
     * Called for each message, off the main thread.
     *
     * @param from the sender id.
     * @param data the message's data.
     */
    public void onMessageReceived(final String from, final Bundle data) {
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Bundle extras = intent != null && intent.getExtras() != null
                ? new Bundle(intent.getExtras()) : new Bundle();
        final String from = extras.getString("from");
        extras.remove("from");
        // Every start is treated as a message, whatever its action; the real service checks the
        // action and message type first.
        new Thread(() -> {
            try {
                onMessageReceived(from, extras);
            } finally {
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
