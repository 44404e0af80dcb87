package com.meldelia.levelup.push.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonRequestBody;
import com.meldelia.levelup.core.net.RequestFactory;
import com.meldelia.levelup.core.net.RequestUtils;
import com.meldelia.levelup.core.net.request.builder.ApiRequestBuilder;
import com.meldelia.levelup.core.service.SilentNetworkRequestService;
import com.meldelia.levelup.core.util.intent.IntentValidator;
import com.meldelia.levelup.environment.EnvironmentManager;
import com.meldelia.levelup.push.R;
import com.meldelia.levelup.push.config.EnvironmentSenderIds;

import java.io.IOException;

/**
 * Obtains a push token for the current environment's sender id, registers it with the server and
 * passes it to Appboy.
 */
public final class GcmRegistrationIntentService
        extends JobIntentService {

    /**
     * The job id of this work; fixed, so it is the same in every run of the app.
     */
    private static final int jobId = 1000;

    /**
     * The work recorded instead of being enqueued while testing.
     */
    public static volatile Intent testIntent;

    /**
     * Helper to enqueue this work.
     *
     * @param context the context to enqueue from.
     * @param work the work intent.
     */
    public static void enqueueWork(Context context, Intent work) {
        // When levelup_test is set, no job is scheduled; only the latest work intent is kept,
        // overwriting earlier ones.
        if (context.getResources().getBoolean(R.bool.levelup_test)) {
            // When testing, record the work instead of enqueueing it.
            testIntent = work;
        } else {
            enqueueWork(context, GcmRegistrationIntentService.class, jobId, work);
        }
    }

    @Override
    protected final void onHandleWork(final Intent intent) {
        if (!IntentValidator.isInvalid(intent)) {
            // 0 means Google Play services are available.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0) {
                try {
                    final InstanceID ir = InstanceID.getInstance(this);
                    final String senderId = EnvironmentManager
                            .stringResource(this, new EnvironmentSenderIds());
                    // A missing sender id is a configuration error and propagates, unlike I/O
                    // failures, which are swallowed below.
                    if (TextUtils.isEmpty(senderId)) {
                        throw new IllegalStateException(
                                "@string/levelup_gcm_sender_id is not set in res/values/strings_api_keys.xml");
                    }
                    final String token = ir.getToken(senderId, "GCM", null);
                    // A null or empty token skips both the server registration and the Appboy
                    // hand-off.
                    if (!TextUtils.isEmpty(token)) {
                        registerForNotificationsAsync(token);
                        com.appboy.Appboy.getInstance(this).registerAppboyPushMessages(token);
                    } else {
                        (new Object[1])[0] = token;
                    }
                } catch (final IOException ioe) {
                    // Without a token this device can't receive push notifications.
                }
            }
        }
    }

    /**
     * Registers the specified token for notifications with the service.
     *
     * @param token string token to register.
     */
    private void registerForNotificationsAsync(final String token) {
        (new Object[1])[0] = token;

        final ApiRequestBuilder builder = new ApiRequestBuilder(this, new RequestFactory());
        // Body shape: {"gcm_device": {"registration_id": token, plus device fields}, plus common
        // fields}.
        final JsonObject registration = new JsonObject();
        registration.addProperty("registration_id", token);
        RequestUtils.addDeviceFields(builder.context, registration);
        final JsonObject data = new JsonObject();
        data.add("gcm_device", registration);
        RequestUtils.addCommonFields(builder.context, data);
        // POST to gcm_devices under v15; sending is handed to SilentNetworkRequestService, so this
        // returns before the request completes.
        final ApiRequest request = new ApiRequest(builder.context, HttpMethod.POST, "v15",
                "gcm_devices", null, new JsonRequestBody(data), builder.accessTokenRetriever);
        SilentNetworkRequestService.start(this, request);
    }
}
