/*
 * Plain stand-in for Google Analytics (play-services-analytics), which no package registry
 * serves in a usable form. Trackers keep the hits they were sent on this device; nothing is
 * dispatched anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its fields and the hits it was sent.
 */
public class Tracker {

    private final GoogleAnalytics analytics;

    private final Map<String, String> fields = new HashMap<>();

    private final List<Map<String, String>> hits = new ArrayList<>();

    private volatile boolean autoActivityTracking;

    private Thread.UncaughtExceptionHandler previousHandler;

    /* package */ Tracker(final GoogleAnalytics analytics, final String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    /**
     * @param enabled whether started activities are sent as screen views.
     */
    public void enableAutoActivityTracking(final boolean enabled) {
        autoActivityTracking = enabled;
    }

    /**
     * Send uncaught exceptions as exception hits before the default handler gets them, or stop
     * doing so.
     *
     * @param enabled whether to send uncaught exceptions.
     */
    public synchronized void enableExceptionReporting(final boolean enabled) {
        if ((previousHandler != null) == enabled) {
            return;
        }
        if (enabled) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            previousHandler = previous;
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                final Map<String, String> hit = new HashMap<>();
                hit.put("&t", "exception");
                hit.put("&exd", String.valueOf(throwable));
                hit.put("&exf", "1");
                send(hit);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            });
        } else {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            previousHandler = null;
        }
    }

    /**
     * @param key the field's key.
     * @param value the value, sent with every later hit.
     */
    public void set(final String key, final String value) {
        synchronized (fields) {
            fields.put(key, value);
        }
    }

    /**
     * Keep a hit, with this tracker's fields.
     *
     * @param params the hit's parameters.
     */
    public void send(final Map<String, String> params) {
        final Map<String, String> hit;
        synchronized (fields) {
            hit = new HashMap<>(fields);
        }
        hit.putAll(params);
        if (analytics.isDryRun()) {
            // This marker exists only in the stub; the real library adds no such parameter and
            // simply does not dispatch dry-run hits.
            hit.put("&dry_run", "1");
        }
        synchronized (hits) {
            hits.add(hit);
        }
    }

    /* package */ void activityStarted(final Activity activity) {
        if (autoActivityTracking) {
            final Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            hit.put("&cd", activity.getClass().getCanonicalName());
            send(hit);
        }
    }
}
