/*
 * Plain stand-in for Google Play services' InstanceIDListenerService, which no package
 * registry serves. Each start of the service calls onTokenRefresh; nothing outside the device
 * is involved.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service told when the tokens should be fetched again.
 */
public class InstanceIDListenerService extends Service {

    /**
     * Called when the tokens should be fetched again.
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Every start calls onTokenRefresh, whatever its intent; the real service checks the
        // action.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
