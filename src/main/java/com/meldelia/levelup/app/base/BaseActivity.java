/*
 * Starts New Relic when the first activity is created and a key string is configured, and reports
 * each activity start and stop to the Google Analytics instance the application supplies. The
 * application must implement AnalyticsProvider: otherwise onStart and onStop throw, while onCreate
 * still runs, because it never asks for analytics.
 */
package com.meldelia.levelup.app.base;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.newrelic.agent.android.NewRelic;
import com.meldelia.levelup.resources.ResourceIds;
import com.meldelia.levelup.ui.application.AnalyticsProvider;

@SuppressWarnings("unused")
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start New Relic once, and only when an API key is configured.
        if (!NewRelic.isStarted() && getNewRelicApiKey().length() > 0) {
            // Default interactions are turned off here, so New Relic records only the interactions
            // that code starts explicitly.
            NewRelic.withApplicationToken(getNewRelicApiKey())
                    .withDefaultInteractions(false)
                    .start(getApplication());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics analyticsTracker = getAnalyticsTracker();
        // The provider may return null, and then the start is just not reported; the same holds
        // for the stop below.
        if (analyticsTracker != null) {
            analyticsTracker.reportActivityStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics analyticsTracker = getAnalyticsTracker();
        if (analyticsTracker != null) {
            analyticsTracker.reportActivityStop(this);
        }
    }

    /**
     * Returns only what the provider gives back. An application that is not an AnalyticsProvider
     * makes this throw AssertionError, which escapes from onStart and onStop.
     */
    private GoogleAnalytics getAnalyticsTracker() {
        Application application = getApplication();

        // The application must provide the analytics instance.
        if (application instanceof AnalyticsProvider) {
            return ((AnalyticsProvider) application).getAnalytics();
        } else {
            throw new AssertionError("Release app must implement GoogleAnalyticsApplication.");
        }
    }

    private String getNewRelicApiKey() {
        // The Kotlin runtime check throws if getString returned null, so the length() test in
        // onCreate never sees null.
        String string = getString(ResourceIds.StringIds.new_relic_api_key);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.new_relic_api_key)");
        return string;
    }
}
