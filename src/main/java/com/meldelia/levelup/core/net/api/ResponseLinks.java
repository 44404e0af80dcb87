/*
 * Scans an HTTP Link header for the entry whose rel is next and returns its URL, so callers can
 * follow paging that the server drives. The Retrofit overload only reads the header and hands it
 * to the string overload.
 */
package com.meldelia.levelup.core.net.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

/**
 * Reads paging links from the {@code Link} header of a response.
 */
public final class ResponseLinks {

    /**
     * One link of a {@code Link} header, such as {@code <http://host/v15/x?page=2>; rel="next"}.
     */
    private static final Pattern LINK =
            Pattern.compile("<([^>]*)>\\s*;\\s*rel=\"?([^\",;]+)\"?");

    private ResponseLinks() {
    }

    /**
     * @param response a response.
     * @return the URL of the next page, or {@code null} if there is none.
     */
    public static String nextPageLink(final Response<?> response) {
        return nextPageLink(response.headers().get("Link"));
    }

    /**
     * @param header the value of a {@code Link} header, or {@code null}.
     * @return the URL of the next page, or {@code null} if there is none.
     */
    public static String nextPageLink(final String header) {
        if (null == header) {
            return null;
        }
        final Matcher matcher = LINK.matcher(header);
        // find() walks the links from left to right, so the first next link wins. For example,
        // <a>; rel=prev, <b>; rel="next" gives b. A header with no next entry returns null.
        while (matcher.find()) {
            if ("next".equals(matcher.group(2).trim())) {
                return matcher.group(1);
            }
        }
        return null;
    }
}
