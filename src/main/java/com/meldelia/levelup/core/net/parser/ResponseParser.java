package com.meldelia.levelup.core.net.parser;

import com.meldelia.levelup.core.net.NetworkResponse;

/**
 * Turns the body of a successful {@link NetworkResponse} into a model.
 *
 * @param <T> the model.
 */
public interface ResponseParser<T> {

    /**
     * @param response a successful response.
     * @return the model its body holds.
     * @throws com.google.gson.JsonParseException if the body is not that model's JSON.
     */
    T parse(NetworkResponse response);
}
