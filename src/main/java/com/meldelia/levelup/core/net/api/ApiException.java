/*
 * Carries the failure of an API call. It holds either just a cause, as for I/O or parsing
 * failures, or a cause or message together with the unsuccessful Retrofit response and the errors
 * parsed from its body.
 */
package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.Error;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * The error of a failed API call: the cause, and for an unsuccessful response the response and
 * the errors its body lists.
 */
public final class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are transient because a Retrofit Response is not Serializable. A copy made by
     * Java serialization has null for both, even though the cause-only constructor sets errors to
     * an empty list.
     */
    private final transient Response<?> response;
    private final transient List<Error> errors;

    public ApiException(final Throwable cause) {
        super(cause);
        // With no response there are no listed errors, so getErrors returns an empty list here
        // rather than null.
        this.response = null;
        this.errors = Collections.emptyList();
    }

    public ApiException(final Throwable cause, final Response<?> response,
            final List<Error> errors) {
        super(cause);
        // The list is stored as given, not copied. Whether it can be null depends on the caller.
        this.response = response;
        this.errors = errors;
    }

    public ApiException(final String message, final Response<?> response,
            final List<Error> errors) {
        super(message);
        this.response = response;
        this.errors = errors;
    }

    /**
     * @return the unsuccessful response, or {@code null} if there was none.
     */
    public Response<?> getResponse() {
        return response;
    }

    /**
     * @return the errors the response listed; may be empty.
     */
    public List<Error> getErrors() {
        return errors;
    }
}
