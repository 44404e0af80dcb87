package com.meldelia.levelup.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldelia.levelup.resources.ResourceIds;
import com.meldelia.levelup.ui.application.AnalyticsProvider;

/**
 * Utility class for handling Google Analytics setup.
 */
@SuppressWarnings("unused")
public final class GoogleAnalyticsSetup {

    /**
     * Creates the {@link Tracker} for the configured tracking id and sets it up.
     * If an uncaught exception handler is installed on the tracker, the default
     * handler is restored so uncaught exceptions are not reported.
     *
     * @param context the context to grab the resources from.
     * @param analytics the analytics instance that creates the tracker.
     * @return the tracker.
     */
    public static Tracker initializeTracker(
            final Context context,
            final GoogleAnalytics analytics) {
        Tracker tracker;

        // The tracking id is read from resources at run time through the non-inlined
        // ga_trackingId.
        tracker = analytics.newTracker(context.getString(ResourceIds.StringIds.ga_trackingId));

        tracker.enableAutoActivityTracking(true);

        tracker.enableExceptionReporting(false);
        return tracker;
    }

    /**
     * Resource ids are resolved with Context.getString, which throws Resources.NotFoundException
     * for an unknown id. None of these overloads sets an event value.
     */
    public static void sendEventFromResources(
            Context context, int category, int action, String label) {
        sendEventFromStrings(context, context.getString(category),
                context.getString(action), label);
    }

    public static void sendEventFromResources(
            Context context, int category, String action, String label) {
        sendEventFromStrings(context, context.getString(category), action, label);
    }

    private static void sendEventFromStrings(
            Context context,
            String category, String action, String label) {
        GoogleAnalyticsSetup.sendEvent(context, category, action, label, null);
    }

    /**
     * This overload sends the event with no label.
     */
    public static void sendEventFromResources(
            Context context, int category, String action) {
        GoogleAnalyticsSetup.sendEvent(context, context.getString(category), action, null, null);
    }

    public static void sendEventFromResources(
            Context context, int category, int action, int label) {
        sendEventFromStrings(context, context.getString(category),
                context.getString(action), context.getString(label));
    }

    /**
     * The label may be null. The value is optional and is set only when non-null. The application
     * context must implement AnalyticsProvider, or the cast throws ClassCastException.
     */
    public static void sendEvent(Context context, String category,
                                  String action, String label, Long value) {
        HitBuilders.EventBuilder eventBuilder;

        eventBuilder = new HitBuilders.EventBuilder(category, action);

        eventBuilder = eventBuilder.setLabel(label);

        if (null != value) {
            eventBuilder.setValue(value.longValue());
        }

        ((AnalyticsProvider) context.getApplicationContext()).getTracker().send(eventBuilder.build());
    }

}
