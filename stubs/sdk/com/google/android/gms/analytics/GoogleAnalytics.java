/*
 * Plain stand-in for Google Analytics (play-services-analytics), which no package registry
 * serves in a usable form. Trackers keep the hits they were sent on this device; nothing is
 * dispatched anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Makes trackers and tells them when activities start.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new ArrayList<>();

    private final Set<Activity> startedActivities =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private volatile boolean dryRun;

    private volatile boolean autoActivityReports;

    private GoogleAnalytics() { }

    /**
     * @param context a context of the app.
     * @return the app's instance.
     */
    public static synchronized GoogleAnalytics getInstance(final Context context) {
        // The context is ignored, unlike the real class, which builds its instance from the
        // application context.
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * @param dryRun true to mark the hits as not meant for dispatch.
     */
    public void setDryRun(final boolean dryRun) {
        this.dryRun = dryRun;
    }

    /**
     * Report the application's activity starts and stops by themselves.
     *
     * @param application the application.
     */
    public void enableAutoActivityReports(final Application application) {
        if (autoActivityReports) {
            return;
        }
        autoActivityReports = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, final android.os.Bundle state) { }

            @Override
            public void onActivityStarted(final Activity activity) {
                activityStarted(activity);
            }

            @Override
            public void onActivityResumed(final Activity activity) { }

            @Override
            public void onActivityPaused(final Activity activity) { }

            @Override
            public void onActivityStopped(final Activity activity) {
                activityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(final Activity activity, final android.os.Bundle state) { }

            @Override
            public void onActivityDestroyed(final Activity activity) { }
        });
    }

    /**
     * @param trackingId the property's tracking id.
     * @return a new tracker for it.
     */
    public Tracker newTracker(final String trackingId) {
        final Tracker tracker = new Tracker(this, trackingId);
        synchronized (trackers) {
            trackers.add(tracker);
        }
        return tracker;
    }

    /**
     * Each tracker with activity tracking on sends a screen view for the activity. Ignored once
     * the activities are reported by themselves, so that no start counts twice.
     *
     * @param activity the activity that started.
     */
    public void reportActivityStart(final Activity activity) {
        if (!autoActivityReports) {
            activityStarted(activity);
        }
    }

    /**
     * Ignored once the activities are reported by themselves.
     *
     * @param activity the activity that stopped.
     */
    public void reportActivityStop(final Activity activity) {
        if (!autoActivityReports) {
            activityStopped(activity);
        }
    }

    private void activityStarted(final Activity activity) {
        synchronized (startedActivities) {
            startedActivities.add(activity);
        }
        final List<Tracker> current;
        synchronized (trackers) {
            current = new ArrayList<>(trackers);
        }
        for (final Tracker tracker : current) {
            tracker.activityStarted(activity);
        }
    }

    private void activityStopped(final Activity activity) {
        synchronized (startedActivities) {
            startedActivities.remove(activity);
        }
    }

    /* package */ boolean isDryRun() {
        return dryRun;
    }
}
