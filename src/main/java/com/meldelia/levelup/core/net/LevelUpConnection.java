/*
 * Performs one blocking HTTP exchange with HttpURLConnection and never throws. The request
 * supplies the URL, method, headers and optional JSON body. Every outcome, including a bad URL, a
 * network failure or an oversized body, is turned into a NetworkResponse whose status comes from
 * ResponseStatus. The body is read through a size-limited reader, and the connection is always
 * disconnected when send returns.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a {@link LevelUpRequest} and reads its {@link NetworkResponse}. {@link #send} blocks: call
 * it off the main thread.
 */
public final class LevelUpConnection {

    /**
     * Timeouts in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Largest body read; a larger one gives {@link ResponseStatus#ERROR_RESPONSE_TOO_LARGE}.
     */
    private static final int MAX_BODY_BYTES = 5 * 1024 * 1024;

    private LevelUpConnection() {
    }

    /**
     * @param context a context; requests carry everything they need, so it is not kept.
     */
    public static LevelUpConnection newInstance(final Context context) {
        // A new instance is made per call, and the context is ignored.
        return new LevelUpConnection();
    }

    /**
     * @param request the request to send.
     * @return its response.
     */
    public NetworkResponse send(final LevelUpRequest request) {
        final URL url;
        try {
            // A URL that cannot be built returns ERROR_UNKNOWN with the exception attached, before
            // any connection is opened.
            url = request.getUrl();
        } catch (final LevelUpRequest.ApiException e) {
            return new NetworkResponse(ResponseStatus.ERROR_UNKNOWN, null, e);
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // With caching off, every send reaches the server.
            connection.setUseCaches(false);
            // The enum constant's name ("GET", "POST", ...) is the HTTP method string.
            connection.setRequestMethod(request.method.name());
            for (final Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            final JsonRequestBody body = request.getBody();
            if (null != body) {
                // The body is encoded as UTF-8, matching the charset named in CONTENT_TYPE.
                final byte[] bytes = body.toJson().getBytes(StandardCharsets.UTF_8);
                // setDoOutput and the Content-Type header must come before getOutputStream. Once
                // the stream is opened the connection is made, and request properties can no
                // longer be set.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", JsonRequestBody.CONTENT_TYPE);
                final OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }

            // getResponseCode is what completes the exchange. It returns -1 for a reply that is
            // not valid HTTP, which fromHttpCode maps to ERROR_UNKNOWN.
            final int code = connection.getResponseCode();
            final InputStream in =
                    code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            final String responseBody;
            if (null == in) {
                responseBody = null;
            } else {
                try {
                    responseBody = read(in);
                } finally {
                    in.close();
                }
            }
            final Map<String, String> headers = new HashMap<>();
            for (final Map.Entry<String, List<String>> header
                    : connection.getHeaderFields().entrySet()) {
                // getHeaderFields uses a null key for the status line, which is skipped. Of a
                // repeated header, only the first value is kept.
                if (null != header.getKey() && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new NetworkResponse(ResponseStatus.fromHttpCode(code), responseBody, headers,
                    null);
        } catch (final ResponseTooLargeException e) {
            return new NetworkResponse(ResponseStatus.ERROR_RESPONSE_TOO_LARGE, null, e);
        } catch (final IOException e) {
            // Timeouts, DNS failures and broken streams all end here as ERROR_NETWORK with no
            // body.
            return new NetworkResponse(ResponseStatus.ERROR_NETWORK, null, e);
        } finally {
            if (null != connection) {
                // Runs on every path, including the error returns above, so the connection is
                // always released.
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the stream into memory in 8192-byte chunks and decodes it as UTF-8. The size check
     * runs after each chunk, so reading stops as soon as the total passes MAX_BODY_BYTES, at most
     * one chunk beyond the limit.
     */
    private static String read(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            if (out.size() > MAX_BODY_BYTES) {
                throw new ResponseTooLargeException();
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A private marker that lets send tell an oversized body apart from other I/O failures.
     */
    private static final class ResponseTooLargeException extends IOException {
        private static final long serialVersionUID = 1L;
    }
}
