/*
 * Builds the sign-in requests. Each method fills a request model with the credentials, the API key
 * from ApiKeys and, in two of them, the device id. It then turns the model into API JSON through
 * toJson and posts it to access_tokens through the base class.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiKeys;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.DeviceInfo;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.api.FacebookLinkRequest;
import com.meldelia.levelup.core.net.api.FacebookLoginRequest;
import com.meldelia.levelup.core.net.api.LoginRequest;

/**
 * Sign-in requests: each is POST v15/access_tokens with {@code {"access_token": {...}}}, answered
 * with the user's access token.
 */
public final class ActivityRequestConfig extends BaseRequestBuilder {

    /**
     * Requests built through this constructor carry no access token, because the base class stores
     * a null token source.
     */
    public ActivityRequestConfig(final Context context) {
        super(context);
    }

    public ActivityRequestConfig(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /**
     * Signs in with email and password.
     */
    public LevelUpRequest buildLoginRequest(final String email, final String password) {
        return newRequest(HttpMethod.POST, "access_tokens", null, toJson(new LoginRequest(
                ApiKeys.getApiKey(context), email, password, DeviceInfo.getDeviceId(context))));
    }

    /**
     * Signs in with a Facebook access token.
     */
    public LevelUpRequest buildFacebookLoginRequest(final String facebookAccessToken) {
        // The arguments follow FacebookLoginRequest's constructor, which takes the Facebook token
        // before the API key, unlike LoginRequest.
        return newRequest(HttpMethod.POST, "access_tokens", null, toJson(new FacebookLoginRequest(
                facebookAccessToken, ApiKeys.getApiKey(context), DeviceInfo.getDeviceId(context))));
    }

    /**
     * Signs in with email and password and links the Facebook account to the user.
     */
    public LevelUpRequest buildFacebookLinkRequest(final String facebookAccessToken,
            final String email, final String password) {
        // Unlike the other two sign-in requests, this one sends no device id.
        return newRequest(HttpMethod.POST, "access_tokens", null, toJson(new FacebookLinkRequest(
                facebookAccessToken, email, password, ApiKeys.getApiKey(context))));
    }
}
