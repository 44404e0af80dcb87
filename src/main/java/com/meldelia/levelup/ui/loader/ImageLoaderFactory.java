/*
 * Builds the Volley ImageLoader lazily on the first call and hands the same instance to every
 * later caller, so all image requests share one queue and one bitmap cache. The request queue
 * comes from the application object, which must implement RequestQueueProvider.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.ui.application.RequestQueueProvider;

/**
 * The app's one Volley {@link ImageLoader}, on the application's request queue, with a memory
 * cache of the images it loaded.
 */
public final class ImageLoaderFactory {

    /** The number of images the memory cache keeps. */
    private static final int CACHE_SIZE = 32;

    /**
     * Null until the first getImageLoader call, and written and read only inside that synchronized
     * method.
     */
    private static ImageLoader imageLoader;

    private ImageLoaderFactory() {
    }

    /**
     * @param context a context of the app, whose application provides the request queue.
     * @return the image loader.
     */
    @NonNull
    public static synchronized ImageLoader getImageLoader(@NonNull final Context context) {
        if (null == imageLoader) {
            // Casting the application context throws ClassCastException if the app's Application
            // class does not implement RequestQueueProvider.
            final RequestQueueProvider provider =
                    (RequestQueueProvider) context.getApplicationContext();
            imageLoader = new ImageLoader(provider.getRequestQueue(), new BitmapCache());
        }
        return imageLoader;
    }

    /**
     * A memory cache of bitmaps.
     */
    private static final class BitmapCache implements ImageLoader.ImageCache {

        /**
         * Without a sizeOf override, LruCache counts entries, so the cap is 32 bitmaps whatever
         * their pixel size.
         */
        private final LruCache<String, Bitmap> cache = new LruCache<>(CACHE_SIZE);

        @Override
        public Bitmap getBitmap(final String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(final String url, final Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }
}
