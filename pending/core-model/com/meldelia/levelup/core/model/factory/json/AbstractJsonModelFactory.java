package com.meldelia.levelup.core.model.factory.json;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds models from the API's JSON, with the same naming and root keys as the API client.
 *
 * @param <T> the model type.
 */
public abstract class AbstractJsonModelFactory<T> {

    /**
     * The model class.
     */
    @NonNull
    private final Class<T> type;

    /**
     * The key the API wraps a model in when the model class names none itself, or null.
     */
    @Nullable
    private final String rootKey;

    /**
     * @param type the model class.
     * @param rootKey the key the API wraps a model in, for model classes without a model
     * annotation; null if the model class names its own.
     */
    protected AbstractJsonModelFactory(@NonNull final Class<T> type,
            @Nullable final String rootKey) {
        this.type = type;
        this.rootKey = rootKey;
    }

    /**
     * @param json a JSON object.
     * @return the model.
     * @throws JSONException if the JSON is malformed or does not match the model.
     */
    @NonNull
    public final T from(@NonNull final String json) throws JSONException {
        return fromElement(parse(json));
    }

    /**
     * @param json a JSON object.
     * @return the model.
     * @throws JSONException if the JSON does not match the model.
     */
    @NonNull
    public final T from(@NonNull final JSONObject json) throws JSONException {
        return from(json.toString());
    }

    /**
     * @param json a JSON array of objects.
     * @return the models, in order.
     * @throws JSONException if the JSON is malformed or does not match the model.
     */
    @NonNull
    public final List<T> fromList(@NonNull final String json) throws JSONException {
        final JsonElement element = parse(json);
        if (!element.isJsonArray()) {
            throw new JSONException("Not a JSON array");
        }

        final JsonArray array = element.getAsJsonArray();
        final List<T> list = new ArrayList<>(array.size());
        for (final JsonElement item : array) {
            list.add(fromElement(item));
        }
        return list;
    }

    /**
     * @param json a JSON array of objects.
     * @return the models, in order.
     * @throws JSONException if the JSON does not match the model.
     */
    @NonNull
    public final List<T> fromList(@NonNull final JSONArray json) throws JSONException {
        return fromList(json.toString());
    }

    /**
     * @return the Gson that reads and writes the API's JSON.
     */
    @NonNull
    protected static Gson gson() {
        return ApiGsonBuilder.newBuilder().create();
    }

    @NonNull
    private T fromElement(@NonNull final JsonElement element) throws JSONException {
        JsonElement model = element;
        if (null != rootKey && element.isJsonObject()) {
            final JsonObject object = element.getAsJsonObject();
            if (1 == object.size() && object.has(rootKey)) {
                model = object.get(rootKey);
            }
        }

        final T result;
        try {
            result = gson().fromJson(model, type);
        } catch (final JsonParseException | IllegalStateException e) {
            throw new JSONException(e.getMessage());
        }

        if (null == result) {
            throw new JSONException("No " + type.getSimpleName() + " in the JSON");
        }
        return result;
    }

    @NonNull
    private static JsonElement parse(@NonNull final String json) throws JSONException {
        try {
            return new JsonParser().parse(json);
        } catch (final JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
