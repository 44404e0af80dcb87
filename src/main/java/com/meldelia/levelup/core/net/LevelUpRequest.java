/*
 * Defines what LevelUpConnection needs from a request (URL, headers, optional body) and the Parcel
 * layout shared by subclasses, which always starts with the method's name. A subclass must call
 * super(in) first when reading and super.writeToParcel first when writing, so its own fields
 * follow the method in the same order. URL failures are reported with the unchecked ApiException,
 * which send turns into ERROR_UNKNOWN.
 */
package com.meldelia.levelup.core.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URL;
import java.util.Map;

/**
 * A request to the API that {@link LevelUpConnection} can send. Requests are Parcelable so they
 * can be handed to worker fragments and services.
 */
public abstract class LevelUpRequest implements Parcelable {

    /**
     * The HTTP method.
     */
    public final HttpMethod method;

    protected LevelUpRequest(final HttpMethod method) {
        this.method = method;
    }

    protected LevelUpRequest(final Parcel in) {
        // valueOf throws IllegalArgumentException if the parceled name matches no HttpMethod
        // constant.
        this.method = HttpMethod.valueOf(in.readString());
    }

    /**
     * @return the URL to send the request to.
     * @throws ApiException if the URL can't be built.
     */
    public abstract URL getUrl() throws ApiException;

    /**
     * @return the headers to send, by name.
     */
    public abstract Map<String, String> getRequestHeaders();

    /**
     * @return the body to send, or {@code null} for none.
     */
    public abstract JsonRequestBody getBody();

    @Override
    public int describeContents() {
        // Zero, because a request holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The method travels as its name, so renaming an HttpMethod constant breaks requests
        // parceled under the old name.
        dest.writeString(method.name());
    }

    /**
     * Thrown when a request's URL can't be built. Unchecked, so callers may catch it or let it
     * pass.
     */
    public static final class ApiException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public ApiException(final String message) {
            super(message);
        }

        public ApiException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }
}
