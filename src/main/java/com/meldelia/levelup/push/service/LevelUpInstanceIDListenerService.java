package com.meldelia.levelup.push.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.meldelia.levelup.environment.EnvironmentManager;
import com.meldelia.levelup.push.config.EnvironmentSenderIds;

import java.io.IOException;

/**
 * Listens for instance ID token refreshes and initiates re-registration.
 */
public final class LevelUpInstanceIDListenerService
        extends com.google.android.gms.iid.InstanceIDListenerService {
    /**
     * On token refresh, a non-null token goes to AppsFlyer, and registration restarts even
     * if getToken throws.
     */
    @Override
    public final void onTokenRefresh() {
        final InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
        try {
            final String apiKey = EnvironmentManager
                    .stringResource(this, new EnvironmentSenderIds());
            final String token = instanceID.getToken(apiKey, "GCM", null);

            if (null != token) {
                com.appsflyer.AppsFlyerLib.getInstance()
                        .updateServerUninstallToken(this.getApplicationContext(), token);
            }
        } catch (final IOException ioe) {
            // Ignore
        }
        final Intent tokenRefreshIntent = new Intent(this, GcmRegistrationIntentService.class);
        GcmRegistrationIntentService.enqueueWork(this, tokenRefreshIntent);
    }
}
