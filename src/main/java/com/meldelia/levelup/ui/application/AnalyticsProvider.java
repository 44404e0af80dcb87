package com.meldelia.levelup.ui.application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * An application that holds the app's Google Analytics instance and tracker.
 */
public interface AnalyticsProvider {

    /**
     * @return the analytics instance.
     */
    GoogleAnalytics getAnalytics();

    /**
     * @return the app's tracker.
     */
    Tracker getTracker();
}
