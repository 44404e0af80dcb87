package com.meldelia.levelup.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.meldelia.levelup.core.R;
import com.meldelia.levelup.core.net.LevelUpRequest;

import java.util.UUID;

/**
 * Service to make a silent, background network request.
 */
public final class SilentNetworkRequestService extends AbstractNetworkRequestService {

    /**
     * If {@code R.bool.levelup_test} is {@code true}, the last started {@link Intent} is stored here instead of being
     * enqueued.
     */
    public static volatile Intent lastIntent;

    /**
     * Job ID used to enqueue this service's work; fixed, so it is the same in every run of the app.
     */
    private static final int jobId = 1001;

    /**
     * Enqueues the given request, tagged with a random token that identifies its response.
     *
     * @param context context.
     * @param request network request.
     */
    public static void start(final Context context, final LevelUpRequest request) {

        // The token goes back in the finished broadcast so a receiver can match the response to
        // this call. A new random UUID on every call keeps concurrent requests apart.
        final Intent intent = new Intent(context, SilentNetworkRequestService.class);

        /*
         * Generate token to identify the callback.
         */
        final String token = UUID.randomUUID().toString();

        /*
         * Add the request and token to the Intent.
         */
        intent.putExtra(REQUEST_EXTRA, (Parcelable) request);
        intent.putExtra(TOKEN_EXTRA, token);

        // In test builds, work is only recorded in lastIntent and never enqueued. Each call
        // overwrites the previous intent.
        if (context.getResources().getBoolean(R.bool.levelup_test)) {
            lastIntent = intent;
        } else {
            // Every enqueue from this class uses the one fixed job ID, as JobIntentService expects
            // for one service class.
            enqueueWork(context, SilentNetworkRequestService.class, jobId, intent);
        }
    }
}
