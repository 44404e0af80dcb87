/*
 * Adds fields to JSON request bodies: the device's Android ID and model, and the current
 * environment's API key.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;

/**
 * Values that requests carry in their bodies.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    /**
     * @param context a context.
     * @return the API key of the current environment.
     */
    public static String getApiKey(final Context context) {
        // Delegates to ApiKeys, so the key follows whichever environment is currently selected.
        return ApiKeys.getApiKey(context);
    }

    /**
     * Adds the device's identifier and model to {@code json}.
     */
    public static void addDeviceFields(final Context context, final JsonObject json) {
        // The identifier comes from DeviceInfo's Android ID. The model is taken straight from
        // Build.MODEL.
        json.addProperty("device_identifier", DeviceInfo.getDeviceId(context));
        json.addProperty("device_model", Build.MODEL);
    }

    /**
     * Adds the API key to {@code json}.
     */
    public static void addCommonFields(final Context context, final JsonObject json) {
        // Adds the key under "api_key" in the body itself. ApiRequest separately sends it in the
        // X-Api-Key header.
        json.addProperty("api_key", getApiKey(context));
    }
}
