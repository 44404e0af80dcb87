/*
 * Holds the result of one request: a status, the raw body, response headers keyed by lower-case
 * name, and any exception that ended the exchange. When a non-OK response has a body, the
 * constructor tries to parse it as a JSON list of Error using the API's Gson. A body that is not
 * such a list just leaves the error list empty. Instances parcel status, body, headers and
 * exception, and re-run the same constructor when read back, so headers are re-normalized and
 * errors re-parsed on the receiving side.
 */
package com.meldelia.levelup.core.net;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.net.api.ResponseLinks;
import com.meldelia.levelup.core.net.error.ErrorCode;
import com.meldelia.levelup.core.net.error.ErrorDomain;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The response to a {@link LevelUpRequest}: its status, its body and, for a failed request, the
 * errors the body lists.
 */
public final class NetworkResponse implements Parcelable {

    /**
     * The outcome.
     */
    public final ResponseStatus status;

    /**
     * The body, or {@code null} if there was none.
     */
    public final String body;

    /**
     * The errors of a failed response's body; empty if it has none.
     */
    public final List<Error> errors;

    /**
     * The response headers by lower-case name; empty if there was no response.
     */
    public final Map<String, String> headers;

    /**
     * May be null. Parceled with writeSerializable, so it must be Serializable, as Throwable is.
     */
    private final Throwable exception;

    public NetworkResponse(final ResponseStatus status, final String body,
            final Throwable exception) {
        // Used when no response arrived, as for network or URL failures, so headers are empty
        // rather than null.
        this(status, body, Collections.<String, String>emptyMap(), exception);
    }

    public NetworkResponse(final ResponseStatus status, final String body,
            final Map<String, String> headers, final Throwable exception) {
        this.status = status;
        this.body = body;
        // Names are lower-cased with Locale.US so lookups such as "link" work whatever case the
        // server used. Entries with null names are dropped, and when two names differ only in
        // case, the one iterated last wins.
        final Map<String, String> lowerCase = new HashMap<>();
        for (final Map.Entry<String, String> header : headers.entrySet()) {
            if (null != header.getKey()) {
                lowerCase.put(header.getKey().toLowerCase(Locale.US), header.getValue());
            }
        }
        // Both headers and errors are read-only, so a response shared across threads or parceled
        // cannot be changed afterwards.
        this.headers = Collections.unmodifiableMap(lowerCase);
        this.exception = exception;
        this.errors = parseErrors(status, body);
    }

    private NetworkResponse(final Parcel in) {
        // Reads in the same order writeToParcel writes: status name, body, header bundle,
        // exception. It then goes through the public constructor, which re-parses the errors from
        // the body.
        this(ResponseStatus.valueOf(in.readString()), in.readString(),
                readHeaders(in.readBundle(NetworkResponse.class.getClassLoader())),
                (Throwable) in.readSerializable());
    }

    private static Map<String, String> readHeaders(final Bundle bundle) {
        final Map<String, String> headers = new HashMap<>();
        for (final String name : bundle.keySet()) {
            headers.put(name, bundle.getString(name));
        }
        return headers;
    }

    /**
     * Returns an empty list for OK, for a null or empty body, for a body that is not a JSON list
     * of errors, and for a literal null. PROCESSING and every error status with a body are
     * attempted. The list elements pass through ApiGsonBuilder's adapters, so an Error model
     * carrying a model annotation may be wrapped under its root key.
     */
    private static List<Error> parseErrors(final ResponseStatus status, final String body) {
        if (ResponseStatus.OK == status || null == body || body.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            final List<Error> parsed = ApiGsonBuilder.newBuilder().create()
                    .fromJson(body, new TypeToken<List<Error>>() {
                    }.getType());
            // The parsed list is wrapped read-only, not copied.
            return null == parsed ? Collections.<Error>emptyList()
                    : Collections.unmodifiableList(parsed);
        } catch (final RuntimeException e) {
            // Not a list of errors.
            return Collections.emptyList();
        }
    }

    public ResponseStatus getStatus() {
        return status;
    }

    /**
     * @return the URL of the next page that the {@code Link} header names, or {@code null}.
     */
    public Uri getNextPageUri() {
        // The header map's keys were lower-cased in the constructor, which is why the lower-case
        // "link" name is used here.
        final String next = ResponseLinks.nextPageLink(headers.get("link"));
        return null == next ? null : Uri.parse(next);
    }

    /**
     * @return the exception that ended the request, or {@code null}.
     */
    public Throwable getException() {
        return exception;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /**
     * @return true if a failed response has a body.
     */
    public boolean hasErrorBody() {
        // Can be true while hasErrors is false, when a failed response's body could not be parsed
        // as an error list.
        return ResponseStatus.OK != status && null != body && !body.isEmpty();
    }

    /**
     * @return the first error about {@code domain} with {@code code}, or {@code null}.
     */
    public Error getError(final ErrorDomain domain, final ErrorCode code) {
        // Returns the first match in the order the server listed the errors. The domain is
        // compared with each error's object and the code with its code, both by exact string
        // equality on their keys.
        for (final Error error : errors) {
            if (domain.key.equals(error.getObject()) && code.key.equals(error.getCode())) {
                return error;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "NetworkResponse{status=" + status + ", body=" + body + ", exception=" + exception
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The status goes by name, so the Parcel constructor's valueOf depends on ResponseStatus
        // constant names staying the same.
        dest.writeString(status.name());
        dest.writeString(body);
        final Bundle bundle = new Bundle();
        for (final Map.Entry<String, String> header : headers.entrySet()) {
            // Headers are written as a Bundle of strings. readHeaders turns them back into a map.
            bundle.putString(header.getKey(), header.getValue());
        }
        dest.writeBundle(bundle);
        dest.writeSerializable(exception);
    }

    public static final Parcelable.Creator<NetworkResponse> CREATOR =
            new Parcelable.Creator<NetworkResponse>() {
                @Override
                public NetworkResponse createFromParcel(final Parcel in) {
                    return new NetworkResponse(in);
                }

                @Override
                public NetworkResponse[] newArray(final int size) {
                    return new NetworkResponse[size];
                }
            };
}
