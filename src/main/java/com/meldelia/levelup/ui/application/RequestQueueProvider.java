package com.meldelia.levelup.ui.application;

import com.android.volley.RequestQueue;

/**
 * An application that holds the app's Volley {@link RequestQueue}.
 */
public interface RequestQueueProvider {

    /**
     * @return the request queue.
     */
    RequestQueue getRequestQueue();
}
