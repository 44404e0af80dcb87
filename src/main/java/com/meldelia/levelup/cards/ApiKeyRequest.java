package com.meldelia.levelup.cards;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class for relaying information around a Rx pipeline that is needed to know what App Constants
 * need to be fetched.
 */
public final class ApiKeyRequest {
    final long campaignId;
    final String apiKey;

    /**
     * The campaign ID is a primitive, so unlike RepresentationRequest it can never be null; the
     * key must be non-null.
     */
    public ApiKeyRequest(final long campaignId, final String apiKey) {
        Intrinsics.checkParameterIsNotNull(apiKey, "apiKey");
        this.campaignId = campaignId;
        this.apiKey = apiKey;
    }
}
