/*
 * Bundles an API key, a device ID and an ApiClient into one immutable value. The constructor
 * rejects null for each of the three by throwing. The class gives no accessor for any of them.
 */
package com.meldelia.levelup.cards;

import com.meldelia.levelup.core.net.api.ApiClient;

import kotlin.jvm.internal.Intrinsics;

public class ApiRequestParams {
    private final String apiKey;
    private final String deviceId;
    private final ApiClient api;

    public ApiRequestParams(final String apiKey,
            final String deviceId,
            final ApiClient api) {
        Intrinsics.checkParameterIsNotNull((Object)apiKey, "apiKey");
        Intrinsics.checkParameterIsNotNull((Object)deviceId, "deviceId");
        Intrinsics.checkParameterIsNotNull(api, "api");
        this.apiKey = apiKey;
        this.deviceId = deviceId;
        this.api = api;
    }
}
