/*
 * Shared parsing for the model parsers: a subclass only passes its model class. parse deserializes
 * the response body with the API's Gson configuration and rejects an empty result.
 */
package com.meldelia.levelup.core.net.parser;

import com.google.gson.JsonParseException;
import com.meldelia.levelup.core.net.NetworkResponse;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;

/**
 * Parses a body with the API's {@link com.google.gson.Gson}, so a model is read from under its
 * root key.
 *
 * @param <T> the model.
 */
public abstract class ModelResponseParser<T> implements ResponseParser<T> {

    private final Class<T> type;

    protected ModelResponseParser(final Class<T> type) {
        this.type = type;
    }

    @Override
    public final T parse(final NetworkResponse response) {
        final T model = ApiGsonBuilder.newBuilder().create().fromJson(response.body, type);
        // Gson returns null for an empty body or a JSON null, so that case surfaces as a
        // JsonParseException naming the type instead of as a null model.
        if (null == model) {
            throw new JsonParseException("No " + type.getSimpleName() + " in the response");
        }
        return model;
    }
}
