package com.meldelia.levelup.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;

import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.util.Key;

/**
 * Helpful abstraction of the boilerplate around making a network request.
 */
public abstract class AbstractNetworkRequestService extends JobIntentService {

    /**
     * Used to filter the broadcast intent this service sends when a request has
     * finished.
     */
    private static final String REQUEST_FINISHED_ACTION;

    /**
     * Extra key for the {@link LevelUpRequest} that was sent.
     */
    static final String REQUEST_EXTRA;

    /**
     * Extra key for the {@link NetworkResponse} from the request.
     */
    private static final String RESPONSE_EXTRA;

    /**
     * Extra key for the token passed with the request and returned in the {@link Intent} sent by this service.
     */
    static final String TOKEN_EXTRA;

    /**
     * Extra key for the {@code boolean} denoting success or failure.
     */
    private static final String SUCCESS_EXTRA;

    static {
        // Keys are derived from this base class, not from subclasses. A receiver filtering on
        // REQUEST_FINISHED_ACTION therefore hears finishes from every subclass and must compare
        // tokens to tell them apart.
        REQUEST_FINISHED_ACTION = Key.action(AbstractNetworkRequestService.class, "requestFinished");
        REQUEST_EXTRA = Key.extra(AbstractNetworkRequestService.class, "request");
        RESPONSE_EXTRA = Key.extra(AbstractNetworkRequestService.class, "response");
        TOKEN_EXTRA = Key.extra(AbstractNetworkRequestService.class, "token");
        SUCCESS_EXTRA = Key.extra(AbstractNetworkRequestService.class, "success");
    }

    /**
     * Holder class of the companion object.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * The companion object.
     */
    public static final Companion Companion = new Companion();

    @Override
    public final void onHandleWork(final Intent intent) {

        final Context context = getApplicationContext();

        final LevelUpRequest request = intent
                .getParcelableExtra(REQUEST_EXTRA);

        // An intent without a request extra is ignored and no broadcast is sent, so a receiver
        // waiting on its token never hears back.
        if (null != request) {
            // Builds an argument array that is never used.
            (new Object[1])[0] = request;

            // This runs on the JobIntentService worker thread, not the main thread.
            final NetworkResponse response = LevelUpConnection.newInstance(
                    context).send(request);

            // Builds an argument array that is never used.
            (new Object[1])[0] = response.getStatus();

            final Intent callbackIntent = new Intent(
                    REQUEST_FINISHED_ACTION);

            callbackIntent.putExtra(TOKEN_EXTRA,
                    intent.getStringExtra(TOKEN_EXTRA));
            // This is true on every broadcast sent from here. The outcome of the call has to be
            // read from the response.
            callbackIntent.putExtra(SUCCESS_EXTRA, true);
            callbackIntent.putExtra(RESPONSE_EXTRA,
                    (Parcelable) response);

            // LocalBroadcastManager delivers only within this process, so only receivers
            // registered in this app get the result.
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(callbackIntent);
        }
    }
}
