/*
 * Plain stand-in for Google Analytics (play-services-analytics), which no package registry
 * serves in a usable form. Trackers keep the hits they were sent on this device; nothing is
 * dispatched anywhere.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of hits for {@link Tracker#send}.
 */
public class HitBuilders {

    /**
     * Builds an event hit.
     */
    public static class EventBuilder {

        /**
         * Only category, action, label and value can be set here; the real builder also takes
         * custom dimensions, metrics and more.
         */
        private final Map<String, String> params = new HashMap<>();

        /**
         * @param category the event's category.
         * @param action the event's action.
         */
        public EventBuilder(final String category, final String action) {
            params.put("&t", "event");
            params.put("&ec", category);
            params.put("&ea", action);
        }

        /**
         * @param label the label; null leaves it out.
         * @return this builder.
         */
        public EventBuilder setLabel(final String label) {
            if (label != null) {
                params.put("&el", label);
            } else {
                params.remove("&el");
            }
            return this;
        }

        /**
         * @param value the value.
         * @return this builder.
         */
        public EventBuilder setValue(final long value) {
            params.put("&ev", Long.toString(value));
            return this;
        }

        /**
         * @return the hit's parameters.
         */
        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
