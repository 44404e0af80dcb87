/*
 * Builds the requests about the signed-in user. The outer class makes the profile read and the
 * password reset POST. The nested Builder collects profile fields through chained setters and
 * turns them into one update when build is called. A Builder keeps its fields between builds, so
 * each build reflects every call made on it so far.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * Requests about the signed-in user: GET v15/users, PUT v15/users ({@link Builder}) and the
 * password reset POST v15/passwords.
 */
public final class UserRequestBuilder extends BaseRequestBuilder {

    public UserRequestBuilder(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /**
     * @return GET v15/users: the signed-in user.
     */
    public LevelUpRequest build() {
        return newGetRequest("users", null);
    }

    /**
     * @param email the email address of the account.
     * @return POST v15/passwords with {@code {"email": email}}: asks for a password reset mail.
     */
    public LevelUpRequest newForgotPasswordRequest(final String email) {
        final JsonObject body = new JsonObject();
        body.addProperty("email", email);
        // The body is sent without a wrap, so the email sits at the top level of the JSON.
        return newRequest(HttpMethod.POST, "passwords", null, body);
    }

    /**
     * Builds PUT v15/users with {@code {"user": {...}}} holding the fields that were set.
     */
    public static final class Builder extends BaseRequestBuilder {

        /**
         * These are the fields set on the user. A key set twice keeps the later value, and a null
         * string is stored as JSON null.
         */
        private final JsonObject user = new JsonObject();
        /**
         * Custom attributes are kept apart from the user fields so that they can be nested under
         * "custom_attributes" only when any were set.
         */
        private final JsonObject customAttributes = new JsonObject();

        public Builder(final Context context, final CacheRetriever accessTokenRetriever) {
            super(context, accessTokenRetriever);
        }

        /**
         * Sets the field {@code key} of the user.
         */
        public Builder put(final String key, final String value) {
            user.addProperty(key, value);
            return this;
        }

        public Builder setGender(final User.Gender gender) {
            // The gender goes through toJson instead of addProperty, so its JSON form is whatever
            // that serializer makes of the enum.
            user.add("gender", toJson(gender));
            return this;
        }

        public Builder setCustomGender(final String customGender) {
            return put("custom_gender", customGender);
        }

        public Builder setPhone(final String phone) {
            return put("phone", phone);
        }

        public Builder putCustomAttribute(final String key, final String value) {
            customAttributes.addProperty(key, value);
            return this;
        }

        public LevelUpRequest build() {
            // The request gets deep copies rather than the builder's own objects, so setter calls
            // made after build leave an already built request unchanged.
            final JsonObject fields = user.deepCopy();
            // With no custom attributes the key is left out entirely instead of being sent as an
            // empty object.
            if (customAttributes.size() > 0) {
                fields.add("custom_attributes", customAttributes.deepCopy());
            }
            return newRequest(HttpMethod.PUT, "users", null, wrap("user", fields));
        }
    }
}
