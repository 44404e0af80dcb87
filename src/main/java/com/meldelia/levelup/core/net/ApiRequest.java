/*
 * Builds a request to the API and fixes everything it needs when it is constructed. The target
 * URI, the API key, the access token (read once from the given token source) and the JSON body are
 * all stored as plain strings. The request can therefore be written to a Parcel and sent later by
 * LevelUpConnection without a Context. Public constructors either compose the URI from the
 * environment's base URI plus a version, path and query, or take an absolute URI as given. All of
 * them funnel into one private constructor that does the reads. getUrl, getRequestHeaders and
 * getBody rebuild their results from the stored strings on each call.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.R;
import com.meldelia.levelup.environment.AuthorityResolver;
import com.meldelia.levelup.environment.EnvironmentManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the API. The API key and the access token are read when the request is built and
 * travel with it: the key in the {@code X-Api-Key} header, the token (if any) in the
 * {@code Authorization} header as {@code Bearer <token>}.
 */
public class ApiRequest extends LevelUpRequest {

    public static final String HEADER_API_KEY = "X-Api-Key";
    public static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * Kept as the URI's string form, not a Uri, so it can be parceled with writeString and parsed
     * again in buildUri().
     */
    private final String uri;
    private final String apiKey;
    private final String accessToken;
    private final String body;

    /**
     * A request to a path of a version of the API.
     *
     * @param context a context.
     * @param method the HTTP method.
     * @param version the API version, such as "v15".
     * @param path the path below the version.
     * @param query query parameters, or {@code null}.
     * @param body the body, or {@code null}.
     * @param tokenSource where the access token comes from, or {@code null} to send none.
     */
    public ApiRequest(final Context context, final HttpMethod method, final String version,
            final String path, final Map<String, String> query, final JsonRequestBody body,
            final CacheRetriever tokenSource) {
        // The static buildUri runs before the chained constructor, so the full URI, including
        // query, is fixed here.
        this(context, method, buildUri(context, version, path, query), body, tokenSource);
    }

    /**
     * A request without an access token.
     */
    public ApiRequest(final Context context, final HttpMethod method, final String version,
            final String path, final Map<String, String> query, final JsonRequestBody body) {
        // A null token source makes the private constructor store a null token, so no
        // Authorization header is ever sent for this request.
        this(context, method, version, path, query, body, null);
    }

    /**
     * A request to an absolute URL, such as one the server gave.
     */
    public ApiRequest(final Context context, final HttpMethod method, final Uri uri,
            final CacheRetriever tokenSource) {
        // Takes the URI as given, without adding the environment base, and has no body. buildUri()
        // later rejects it if it is not absolute.
        this(context, method, uri, null, tokenSource);
    }

    private ApiRequest(final Context context, final HttpMethod method, final Uri uri,
            final JsonRequestBody body, final CacheRetriever tokenSource) {
        super(method);
        this.uri = uri.toString();
        // The key and token are read once, at construction. Signing out after this point does not
        // change a request that was already built.
        this.apiKey = ApiKeys.getApiKey(context);
        this.accessToken = null == tokenSource ? null : tokenSource.getAccessToken(context);
        // The body is turned into JSON text now. getBody wraps that text in a new JsonRequestBody
        // each time.
        this.body = null == body ? null : body.toJson();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the method through super, then
     * uri, apiKey, accessToken and body. Changing either side alone misaligns every later field.
     */
    protected ApiRequest(final Parcel in) {
        super(in);
        uri = in.readString();
        apiKey = in.readString();
        accessToken = in.readString();
        body = in.readString();
    }

    /**
     * @return scheme and authority of the current environment's API, with a trailing slash.
     */
    public static Uri getBaseUri(final Context context) {
        // encodedAuthority puts the resolved authority in without further escaping. The path "/"
        // gives the trailing slash that versions are appended after.
        return new Uri.Builder()
                .scheme(context.getString(R.string.levelup_api_scheme))
                .encodedAuthority(EnvironmentManager.stringResource(context,
                        new AuthorityResolver()))
                .path("/")
                .build();
    }

    private static Uri buildUri(final Context context, final String version, final String path,
            final Map<String, String> query) {
        // appendEncodedPath does not escape, so a path such as "users/12" keeps its slash and must
        // already be encoded. For version "v15", path "users" and query {page=2}, the result is
        // the base URI followed by "v15/users?page=2".
        final Uri.Builder builder = getBaseUri(context).buildUpon()
                .appendEncodedPath(version)
                .appendEncodedPath(path);
        // Query values are escaped by appendQueryParameter. They are added in the map's own
        // iteration order, and a null map adds no query.
        if (null != query) {
            for (final Map.Entry<String, String> entry : query.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * @return the URI of the request.
     * @throws ApiException if it is not an absolute URI.
     */
    public final Uri buildUri() throws ApiException {
        final Uri result = Uri.parse(uri);
        // A URI without a scheme, such as a bare relative path, is not absolute and fails here
        // rather than at connect time.
        if (!result.isAbsolute()) {
            throw new ApiException("Not an absolute URI: " + uri);
        }
        return result;
    }

    @Override
    public final URL getUrl() throws ApiException {
        try {
            // A URI that parses but names a protocol java.net.URL does not know gives
            // MalformedURLException, which is rewrapped with the stored string.
            return new URL(buildUri().toString());
        } catch (final MalformedURLException e) {
            throw new ApiException("Bad URL: " + uri, e);
        }
    }

    @Override
    public final Map<String, String> getRequestHeaders() {
        // A fresh map is built on each call, so a caller may change it without affecting the
        // request.
        final Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("User-Agent", ClientInfo.USER_AGENT);
        // A null key or token only leaves its header out; it does not fail the request.
        if (null != apiKey) {
            headers.put(HEADER_API_KEY, apiKey);
        }
        if (null != accessToken) {
            // The stored token is sent as "Bearer " followed by the token, with no further
            // encoding.
            headers.put(HEADER_AUTHORIZATION, "Bearer " + accessToken);
        }
        return headers;
    }

    @Override
    public final JsonRequestBody getBody() {
        return null == body ? null : new JsonRequestBody(body);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The superclass writes the method first. The Parcel constructor depends on this order.
        super.writeToParcel(dest, flags);
        dest.writeString(uri);
        dest.writeString(apiKey);
        dest.writeString(accessToken);
        dest.writeString(body);
    }

    @Override
    public String toString() {
        // Prints only the method and URI. The key, token and body are not included.
        return method + " " + uri;
    }

    public static final Parcelable.Creator<ApiRequest> CREATOR =
            new Parcelable.Creator<ApiRequest>() {
                @Override
                public ApiRequest createFromParcel(final Parcel in) {
                    return new ApiRequest(in);
                }

                @Override
                public ApiRequest[] newArray(final int size) {
                    return new ApiRequest[size];
                }
            };
}
