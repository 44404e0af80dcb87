/*
 * Builds GET requests for absolute URLs. The menu URL is parsed and sent as it is. Image URLs go
 * through imageUri, which appends the display density and an optional size, and newGetRequest then
 * attaches the token source.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.LevelUpRequest;

/**
 * Requests for the order-ahead menu and for images at absolute URLs that the server gave. Image
 * requests add the screen's {@code density} and, when given, the {@code width} and
 * {@code height} wanted.
 */
public final class ImageRequestFactory extends BaseRequestBuilder {

    public ImageRequestFactory(final Context context, final CacheRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /**
     * @param menuUrl the menu's absolute URL.
     */
    public LevelUpRequest buildMenuRequest(final String menuUrl) {
        return newGetRequest(Uri.parse(menuUrl));
    }

    public LevelUpRequest buildImageRequest(final String imageUrl) {
        // Gives the same result as getImageRequest called with only a URL.
        return getImageRequest(imageUrl);
    }

    public LevelUpRequest getImageRequest(final String imageUrl) {
        // No size is given, so only the density is appended.
        return newGetRequest(imageUri(context, imageUrl, null, null));
    }

    public LevelUpRequest getImageRequest(final String imageUrl, final String width,
            final String height) {
        return newGetRequest(imageUri(context, imageUrl, width, height));
    }

    /**
     * @return {@code imageUrl} with the {@code density}, {@code width} and {@code height} query.
     */
    static Uri imageUri(final Context context, final String imageUrl, final String width,
            final String height) {
        // appendQueryParameter keeps the URL's existing query, so x?id=1 with density 2.0 becomes
        // x?id=1&density=2.0.
        final Uri.Builder builder = Uri.parse(imageUrl).buildUpon().appendQueryParameter(
                "density", String.valueOf(context.getResources().getDisplayMetrics().density));
        // Width and height are independent of each other; passing only a width adds width alone,
        // such as &width=300.
        if (null != width) {
            builder.appendQueryParameter("width", width);
        }
        if (null != height) {
            builder.appendQueryParameter("height", height);
        }
        return builder.build();
    }
}
