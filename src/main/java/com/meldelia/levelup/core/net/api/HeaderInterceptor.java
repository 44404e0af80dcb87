/*
 * OkHttp interceptor that gives every outgoing request a JSON Accept header, a user agent with the
 * version appended, the API key and, when the handler has one, a bearer token. The handler is
 * asked again on each call, so one client serves both signed-in and signed-out states.
 */
package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.net.ApiRequest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the API key, the user agent and the user's access token to each request, under the same
 * headers as {@link ApiRequest}.
 */
final class HeaderInterceptor implements Interceptor {

    private final String apiKey;
    private final String userAgent;
    private final ApiRequestHandler handler;
    private final String versionName;

    HeaderInterceptor(final String apiKey, final String userAgent,
            final ApiRequestHandler handler, final String versionName) {
        this.apiKey = apiKey;
        this.userAgent = userAgent;
        this.handler = handler;
        this.versionName = versionName;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        // header() replaces any value the request already carried, so none of these headers is
        // sent twice.
        final Request.Builder builder = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("User-Agent", userAgent + " " + versionName)
                .header(ApiRequest.HEADER_API_KEY, apiKey);
        // Read per request, so a sign-in after the client was built is picked up.
        final String accessToken = null == handler ? null : handler.getAccessToken();
        if (null != accessToken) {
            // For example, token abc becomes "Authorization: Bearer abc". With a null token the
            // request's own Authorization header, if any, is left as it was.
            builder.header(ApiRequest.HEADER_AUTHORIZATION, "Bearer " + accessToken);
        }
        return chain.proceed(builder.build());
    }
}
