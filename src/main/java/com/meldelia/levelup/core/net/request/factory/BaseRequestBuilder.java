/*
 * Base of every request builder here. Subclasses compose a path and an optional query or JSON
 * body, and newRequest or newGetRequest turn them into an ApiRequest under the fixed v15 prefix,
 * with the stored context and token source. Static helpers convert models to API JSON, wrap values
 * under a root key and build a lat/lng query. Both fields are final and set once in the
 * constructor, so one builder can be reused for many requests.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonRequestBody;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the request builders: holds the application context and the source of the access token
 * that the built requests carry.
 */
public abstract class BaseRequestBuilder {

    /**
     * The API version the builders use.
     */
    protected static final String VERSION = "v15";

    public final Context context;

    /**
     * Source of the access token; {@code null} builds requests without one.
     */
    public final CacheRetriever accessTokenRetriever;

    protected BaseRequestBuilder(final Context context, final CacheRetriever accessTokenRetriever) {
        // Only the application context is kept, so a builder that outlives an activity does not
        // hold on to that activity.
        this.context = context.getApplicationContext();
        this.accessTokenRetriever = accessTokenRetriever;
    }

    /**
     * A builder whose requests carry no access token.
     */
    protected BaseRequestBuilder(final Context context) {
        this(context, null);
    }

    /**
     * @return a request to {@code path} below {@link #VERSION}.
     */
    protected final ApiRequest newRequest(final HttpMethod method, final String path,
            final Map<String, String> query, final JsonElement body) {
        // A null body is passed on as null rather than wrapped, so newGetRequest gets a request
        // with no body object; any other element is wrapped in a JsonRequestBody.
        return new ApiRequest(context, method, VERSION, path, query,
                null == body ? null : new JsonRequestBody(body), accessTokenRetriever);
    }

    /**
     * @return a GET request to {@code path} below {@link #VERSION}.
     */
    protected final ApiRequest newGetRequest(final String path, final Map<String, String> query) {
        return newRequest(HttpMethod.GET, path, query, null);
    }

    /**
     * @return a GET request to an absolute URL, such as one the server gave.
     */
    protected final ApiRequest newGetRequest(final Uri uri) {
        // The URI is used as given, with no VERSION prefix.
        return new ApiRequest(context, HttpMethod.GET, uri, accessTokenRetriever);
    }

    /**
     * @return the model as API JSON, wrapped under its root key if it names one.
     */
    protected static JsonElement toJson(final Object model) {
        return ApiGsonBuilder.newBuilder().create().toJsonTree(model);
    }

    /**
     * @return {@code {key: value}}.
     */
    protected static JsonObject wrap(final String key, final JsonElement value) {
        final JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    /**
     * @return the {@code lat} and {@code lng} query of a location, or an empty query for none.
     */
    protected static Map<String, String> locationQuery(final Location location) {
        // Each call returns a fresh map, so callers may add their own keys. For example, a
        // latitude of 42.36 becomes lat=42.36 through String.valueOf, and a null location gives an
        // empty map rather than null.
        final Map<String, String> query = new HashMap<>();
        if (null != location) {
            query.put("lat", String.valueOf(location.getLatitude()));
            query.put("lng", String.valueOf(location.getLongitude()));
        }
        return query;
    }
}
