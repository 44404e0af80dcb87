package com.meldelia.levelup.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldelia.levelup.core.util.intent.IntentValidator;
import com.meldelia.levelup.push.service.GcmRegistrationIntentService;

/**
 * Starts push registration when the app is initialized.
 */
public final class AppInitializeReceiver
        extends BroadcastReceiver {
    /**
     * Enqueues push registration when {@code intent} is a valid {@code APP_INITIALIZE} broadcast.
     *
     * @param context context.
     * @param intent intent. This may be null.
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The null check comes first because getAction() is called on the intent; null, invalid or
        // other-action intents enqueue nothing.
        if (null != intent
                && !IntentValidator.isInvalid(intent)
                && "com.meldelia.levelup.core.intent.action.APP_INITIALIZE".equals(intent.getAction())) {
            final Intent outboundIntent = new Intent(context, GcmRegistrationIntentService.class);
            GcmRegistrationIntentService.enqueueWork(context, outboundIntent);
        }
    }
}
