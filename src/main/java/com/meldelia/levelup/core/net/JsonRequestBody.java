/*
 * Holds a request body as JSON text. A JsonElement is serialized immediately with toString; a
 * String is kept as given, without validation.
 */
package com.meldelia.levelup.core.net;

import com.google.gson.JsonElement;

/**
 * A JSON request body.
 */
public final class JsonRequestBody {

    /**
     * Set as the Content-Type by LevelUpConnection whenever a body is sent. The body bytes are
     * encoded as UTF-8 to match.
     */
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private final String json;

    public JsonRequestBody(final JsonElement json) {
        this.json = json.toString();
    }

    public JsonRequestBody(final String json) {
        this.json = json;
    }

    /**
     * @return the body as JSON text.
     */
    public String toJson() {
        return json;
    }
}
