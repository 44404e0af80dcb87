/*
 * Configures Gson for the API's JSON. Java field names map to snake_case, for example firstName to
 * first_name. A type adapter factory wraps any model class carrying an annotation whose simple
 * name is ModelAnnotation in a one-member object under its root key when writing, and unwraps that
 * object when reading. rootKey takes the key from the annotation's first non-empty String member,
 * or else derives it from the class's simple name. Unannotated types pass through to Gson's normal
 * adapters.
 */
package com.meldelia.levelup.core.net.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Builds the {@link Gson} that reads and writes API JSON: field names in snake_case, and each
 * model annotated with a {@code ModelAnnotation} wrapped in an object under its root key, such as
 * {@code {"user_address": {...}}}.
 */
public final class ApiGsonBuilder {

    /**
     * Simple name of the annotation that names a model's root key.
     */
    private static final String MODEL_ANNOTATION = "ModelAnnotation";

    /**
     * The annotation members that can hold the root key, in the order they are read.
     */
    private static final String[] ROOT_KEY_MEMBERS = {"value", "name", "modelName", "typeName"};

    private ApiGsonBuilder() {
    }

    /**
     * @return a new builder configured for the API.
     */
    public static GsonBuilder newBuilder() {
        // Each call returns a new builder, so callers can add their own settings without affecting
        // other users.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapterFactory(new RootKeyAdapterFactory());
    }

    /**
     * @param type a model class.
     * @return its root key, or {@code null} if it has no model annotation.
     */
    static String rootKey(final Class<?> type) {
        // Only the first annotation whose simple name matches is used, because the method returns
        // from inside this loop.
        for (final Annotation annotation : type.getAnnotations()) {
            final Class<? extends Annotation> annotationType = annotation.annotationType();
            if (!MODEL_ANNOTATION.equals(annotationType.getSimpleName())) {
                continue;
            }
            for (final String member : ROOT_KEY_MEMBERS) {
                try {
                    // A member this annotation does not declare throws NoSuchMethodException, a
                    // ReflectiveOperationException, and the next name is tried.
                    final Method method = annotationType.getMethod(member);
                    final Object value = method.invoke(annotation);
                    // A member that is not a String, or is an empty String, is passed over in
                    // favour of the next name.
                    if (value instanceof String && !((String) value).isEmpty()) {
                        return (String) value;
                    }
                } catch (final ReflectiveOperationException ignored) {
                    // This annotation has no such member.
                }
            }
            // No key given: the class name in snake_case, UserAddress giving "user_address".
            return type.getSimpleName().replaceAll("(?<=[a-z0-9])([A-Z])", "_$1")
                    .toLowerCase(Locale.US);
        }
        // null means no model annotation was found, and the factory then declines the type.
        return null;
    }

    /**
     * Wraps and unwraps annotated models under their root key.
     */
    private static final class RootKeyAdapterFactory implements TypeAdapterFactory {

        /**
         * Runs once for each type Gson is asked about. The key is looked up on the raw class, so
         * generic parameters do not affect it.
         */
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
            final String key = rootKey(typeToken.getRawType());
            if (null == key) {
                // Returning null lets Gson fall through to its other factories for unannotated
                // types.
                return null;
            }
            // getDelegateAdapter skips this factory when finding the plain adapter, so the wrapper
            // does not end up wrapping itself forever.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(final JsonWriter out, final T value) throws IOException {
                    if (null == value) {
                        // A null model is written as a bare JSON null, without the wrapper object.
                        out.nullValue();
                        return;
                    }
                    final JsonObject wrapper = new JsonObject();
                    // For key "user_address", a value is written as {"user_address": {...}}, with
                    // the inner object being the delegate's normal JSON.
                    wrapper.add(key, delegate.toJsonTree(value));
                    elements.write(out, wrapper);
                }

                @Override
                public T read(final JsonReader in) throws IOException {
                    final JsonElement element = elements.read(in);
                    if (null == element || element.isJsonNull()) {
                        return null;
                    }
                    if (element.isJsonObject()) {
                        final JsonObject object = element.getAsJsonObject();
                        // Unwrapping happens only for an object with exactly one member under this
                        // key. So {"user_address": {"city": "x"}} reads the inner object, while
                        // {"city": "x"} is read as it stands.
                        if (object.size() == 1 && object.has(key)) {
                            return delegate.fromJsonTree(object.get(key));
                        }
                    }
                    return delegate.fromJsonTree(element);
                }
            };
        }
    }
}
